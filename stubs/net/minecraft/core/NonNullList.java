// Stand-in for Minecraft's NonNullList: a list that refuses nulls.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;
    private final E defaultValue;

    protected NonNullList(List<E> list, E defaultValue) {
        this.list = list;
        this.defaultValue = defaultValue;
    }

    /** A fixed-size list filled with value. */
    public static <E> NonNullList<E> withSize(int size, E value) {
        Objects.requireNonNull(value);
        return new NonNullList<>(new ArrayList<>(Collections.nCopies(size, value)), value);
    }

    /** A growable empty list. */
    public static <E> NonNullList<E> create() {
        return new NonNullList<>(new ArrayList<>(), null);
    }

    @Override
    public E get(int index) {
        return list.get(index);
    }

    @Override
    public E set(int index, E value) {
        return list.set(index, Objects.requireNonNull(value));
    }

    @Override
    public void add(int index, E value) {
        if (defaultValue != null) throw new UnsupportedOperationException("Fixed-size list");
        list.add(index, Objects.requireNonNull(value));
    }

    @Override
    public E remove(int index) {
        if (defaultValue != null) throw new UnsupportedOperationException("Fixed-size list");
        return list.remove(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    /** Fills a fixed-size list with its default value again, or empties a growable one. */
    @Override
    public void clear() {
        if (defaultValue == null) list.clear();
        else Collections.fill(list, defaultValue);
    }
}
