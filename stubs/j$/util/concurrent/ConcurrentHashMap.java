/*
 * Stand-in for Android's desugared-library runtime class, which a JVM lacks: hands on to
 * java.util.concurrent.ConcurrentHashMap.
 */
package j$.util.concurrent;

public class ConcurrentHashMap<K, V> extends java.util.concurrent.ConcurrentHashMap<K, V> {
}
