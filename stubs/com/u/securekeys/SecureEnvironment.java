// Stand-in for the securekeys library, which decodes strings the app hides. It decodes nothing and holds
// no value: a key's value is the Java system property of that name ("" when unset).
package com.u.securekeys;

public class SecureEnvironment {

    public static String a(String key) {
        return System.getProperty(key, "");
    }
}
