/*
 * Empty event class that carries no data, so only its type has meaning.
 */
package com.zennolix.jrzfcxs.event;

public class HomeAtyBackEvent {

}
