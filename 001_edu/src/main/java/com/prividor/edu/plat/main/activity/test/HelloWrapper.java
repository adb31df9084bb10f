/*
 * Loads the HelloJNI native library at class load and exposes two native methods.
 */
package com.prividor.edu.plat.main.activity.test;

public class HelloWrapper {

    static {
        System.loadLibrary("HelloJNI");
    }

    public native String cipherFromJNI(String content);

    public native double getSumFromJNI(double n1, double n2);
}
