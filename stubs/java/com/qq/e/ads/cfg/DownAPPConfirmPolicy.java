// Stand-in for the GDT ad SDK (com.qq.e.ads): ad services are not rebuilt; not the real library.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    NOConfirm
}
