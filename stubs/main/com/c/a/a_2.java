/*
 * Method a takes an Application and ignores it.
 */
package com.c.a;

import android.app.Application;

/**
 * Stand-in for an unidentified third-party library that MyApp's delayed init calls as
 * {@code com.c.a.a_2.a(Application)}. The name is obfuscated and no library can be told from it,
 * so this plain stand-in only accepts the call and does nothing.
 */
public final class a_2 {
    private a_2() {
    }

    public static void a(Application application) {
    }
}
