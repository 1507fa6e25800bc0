package com.youview.tinydnssd;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for tinydnssd's records (not served): a resolved service's address record and
 * its TXT entries.
 */
public class MDNSDiscover {
    public static class A {
        public String ipaddr;
    }

    public static class TXT {
        public Map<String, String> dict = new HashMap<>();
    }

    public static class Result {
        public A a = new A();
        public TXT txt = new TXT();
    }
}
