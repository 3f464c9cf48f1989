/*
 * Posted when the splash ad ends; the splash screen then leaves for home.
 */
package com.leon.base.event;

public class SplashAdCloseEvent {

}
