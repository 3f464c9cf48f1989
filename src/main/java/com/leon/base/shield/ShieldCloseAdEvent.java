/*
 * Posted by ShieldUtils.closeAd; each registered BaseActivity receives it on the main thread.
 */
package com.leon.base.shield;

public class ShieldCloseAdEvent {

}
