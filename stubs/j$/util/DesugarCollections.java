/*
 * Stand-in for Android's desugared-library runtime class, which a JVM lacks: a Set view each of
 * whose calls locks on the given object.
 */
package j$.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class DesugarCollections {

    private DesugarCollections() {
    }

    public static <E> Set<E> bridge_synchronizedSet(Set<E> set, Object lock) {
        return new SynchronizedSet<>(set, lock);
    }

    private static final class SynchronizedSet<E> implements Set<E> {
        private final Set<E> set;
        private final Object lock;

        SynchronizedSet(Set<E> set, Object lock) {
            this.set = set;
            this.lock = lock;
        }

        public int size() { synchronized (lock) { return set.size(); } }
        public boolean isEmpty() { synchronized (lock) { return set.isEmpty(); } }
        public boolean contains(Object o) { synchronized (lock) { return set.contains(o); } }
        // As with Collections.synchronizedSet, iterating needs the caller to hold the lock.
        public Iterator<E> iterator() { return set.iterator(); }
        public Object[] toArray() { synchronized (lock) { return set.toArray(); } }
        public <T> T[] toArray(T[] a) { synchronized (lock) { return set.toArray(a); } }
        public boolean add(E e) { synchronized (lock) { return set.add(e); } }
        public boolean remove(Object o) { synchronized (lock) { return set.remove(o); } }
        public boolean containsAll(Collection<?> c) { synchronized (lock) { return set.containsAll(c); } }
        public boolean addAll(Collection<? extends E> c) { synchronized (lock) { return set.addAll(c); } }
        public boolean retainAll(Collection<?> c) { synchronized (lock) { return set.retainAll(c); } }
        public boolean removeAll(Collection<?> c) { synchronized (lock) { return set.removeAll(c); } }
        public void clear() { synchronized (lock) { set.clear(); } }
        public boolean equals(Object o) { synchronized (lock) { return o == this || set.equals(o); } }
        public int hashCode() { synchronized (lock) { return set.hashCode(); } }
        public String toString() { synchronized (lock) { return set.toString(); } }
    }
}
