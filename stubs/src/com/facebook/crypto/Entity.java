// Stand-in for Conceal 1.1.3 Entity (its native library cannot run on a desktop JVM).
package com.facebook.crypto;

/**
 * The name that data is encrypted for; decryption needs the same name.
 */
public class Entity {

    final String name;

    public Entity(String name) {
        this.name = name;
    }
}
