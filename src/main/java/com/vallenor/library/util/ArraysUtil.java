package com.vallenor.library.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * Array helpers.
 */
public class ArraysUtil {

    private ArraysUtil() {
    }

    /**
     * Returns a new array, of the same component type, holding the items the predicate accepts,
     * in their original order.
     */
    public static <T> T[] filter(T[] array, Predicate<? super T> predicate) {
        List<T> kept = new ArrayList<>(array.length);
        for (T item : array) {
            if (predicate.test(item)) kept.add(item);
        }
        return kept.toArray(Arrays.copyOf(array, 0));
    }
}
