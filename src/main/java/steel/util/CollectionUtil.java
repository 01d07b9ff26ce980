/*
 * Null-tolerant static helpers for Java collections: size and emptiness checks, indexed access
 * that walks non-List collections, slicing and splitting into chunks, element conversion, and
 * filtering with Matcher objects. Result collections are made by reflectively instantiating the
 * source collection's own class through newCollection. Slicing and splitting fall back to
 * ArrayList when that fails, while convert and the match methods return null instead. split builds
 * on getElements, which for non-List input builds on getElement.
 */
package steel.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Java集合工具</p>
 * 
 */
public class CollectionUtil {
    
    /**
     * <p>获取给定集合的元素数量</p>
     * 
     * @param collection    给定集合
     * @return
     */
    public static int size(Collection<?> collection) {
        return (collection == null)? 0 : collection.size();
    }
    
    /**
     * <p>判定给定的集合是否是空集合</p>
     * 
     * @param collection    给定集合
     * @return
     */
    public static boolean isEmpty(Collection<?> collection) {
        return (collection == null || collection.isEmpty());
    }
    
    /**
     * <p>判定给定的集合是否非空集合</p>
     * 
     * @param collection    给定集合
     * @return
     */
    public static boolean isNotEmpty(Collection<?> collection) {
        return (collection != null && !collection.isEmpty());
    }
    
    /**
     * <p>判断指定的集合c中是否包括给定的元素target</p>
     * 
     * @param c         指定的集合
     * @param target    给定的元素
     * @return
     */
    public static boolean contains(Collection<?> c, Object target) {
        // A null or empty collection gives false without calling contains on it.
        return isEmpty(c)? false : c.contains(target);
    }
    
    /**
     * <p>获取集合元素</p>
     * 
     * @param c     集合
     * @param index 所需集合元素的索引
     * @return
     */
    public static <T> T getElement(Collection<T> c, int index) {
        // An out-of-range index and a stored null element both come back as null, so callers
        // cannot tell them apart.
        return getElement(c, index, null);
    }
    
    /**
     * <p>获取集合元素，如果集合中指定索引处的元素不存在，则返回提供的缺省元素。</p>
     * 
     * @param c
     * @param index
     * @param defElement
     * @return
     */
    public static <T> T getElement(Collection<T> c, int index, T defElement) {
        // A null collection, a negative index or an index at or beyond size() all return
        // defElement.
        if (c != null && index >= 0 && index < c.size()) {
            // Lists are read directly with get. Other collections are walked in their iteration
            // order, which for a hash-based set is whatever order the set yields.
            if (c instanceof List<?>) {
                return ((List<T>) c).get(index);
            }
            
            for (T element : c) {
                // The index counts down as the walk proceeds, so index 2 returns the third element
                // seen: the check sees 2, then 1, then 0.
                if (index-- == 0) {
                    return element;
                }
            }

            // Reached only if iteration yields fewer elements than size() reported. By then index
            // holds the decremented value, not the one passed in.
            throw new RuntimeException(StringUtil.formatString("Unreachable code. Size=%d, Index=%d", c.size(), index));
        }
        
        return defElement;
    }
    
    /**
     * <p>获取集合中指定起始位置的一定长度元素</p>
     * 
     * @param c         原始集合
     * @param startIndex    起始位置
     * @param length    获取的元素长度
     * @return
     */
    public static <T> Collection<T> getElements(Collection<T> c, int startIndex, int length) {
        // A null collection gives null. An empty collection, a start at or past the end, or a
        // non-positive length gives a new empty collection of the same kind.
        if (c == null) {
            return null;
        } else if (c.isEmpty() || startIndex >= c.size() || length <= 0) {
            return newElements(c);
        }
        
        // A negative start is clamped to 0 without shortening length, so start -2 with length 3
        // returns the first three elements.
        if (startIndex < 0) {
            startIndex = 0;
        }
        
        // Length is cut to what remains. For example, size 5, start 3, length 10 gives length 2,
        // which returns the elements at positions 3 and 4.
        if (startIndex + length > c.size()) {
            length = c.size() - startIndex;
        }
        
        // A type without a public no-arg constructor gives an ArrayList.
        Collection<T> result = newElements(c);
        if (c instanceof List<?>) {
            // The subList view is copied into the new collection, so the result does not share
            // structure with c.
            result.addAll(((List<T>) c).subList(startIndex, startIndex + length));
        } else {
            // Each getElement call walks from the beginning, so the cost grows with both start
            // position and slice length.
            for (int i = startIndex; i < startIndex + length; ++i) {
                result.add(getElement(c, i));
            }
        }
        
        return result;
    }
 
    /**
     * <p>将原始集合按照指定的长度拆分成若干个小集合</p>
     * 
     * @param c         原始集合
     * @param length    拆分后的小集合的长度
     * @return 若c为空集，则拆分的结果集合包括一个空集。
     */
    public static <T> Collection<T>[] split(Collection<T> c, int length) {
        // Null stays null. An empty input yields a one-element array holding an empty collection.
        if (c == null) {
            return null;
        } else if (c.isEmpty()) {
            return ArrayUtil.asArray(newElements(c));
        }
        
        // A non-positive chunk length puts every element into a single chunk.
        if (length <= 0) {
            length = c.size();
        }
        
        // The chunk count is the ceiling of size divided by length, for example 7 elements with
        // length 3 gives 3 chunks.
        Collection<T>[] result = ArrayUtil.newArray(newElements(c), (int) Math.ceil((double) c.size() / length));
        int ci = 0, ri = 0, riLen = length;
        while (ci < c.size()) {
            // Only the last chunk can be short. With 7 elements and length 3, ci takes the values
            // 0, 3 and 6, and the chunk lengths are 3, 3 and 1.
            if ((c.size() - ci) < length) {
                riLen = (c.size() - ci);
            }
            
            result[ri] = getElements(c, ci, riLen);
            // ci always advances by the full length, which ends the loop after the short final
            // chunk.
            ci += length;
            ri += 1;
        }
        return result;
    }
    
    /**
     * A new collection of c's type, or an ArrayList when that type cannot be instantiated, e.g. a
     * fixed-size or unmodifiable list.
     */
    private static <T> Collection<T> newElements(Collection<T> c) {
        Collection<T> result = newCollection(c);
        return result != null ? result : new ArrayList<T>();
    }
    
    /**
     * Returns null for a null or empty input, a null convertor, or an input class that cannot be
     * instantiated. The output uses the input's own class, so a Set input drops converted values
     * that are equal to each other.
     */
    public static <O, I> Collection<O> convert(Collection<I> collection, Convertor<I, O> convertor) {
        if (!isEmpty(collection) && convertor != null) {
            Collection<O> newCollection = newCollection(collection);
            if (newCollection != null) {
                for (Iterator<I> i = collection.iterator(); i.hasNext(); ) {
                    newCollection.add(convertor.convert(i.next()));
                }
            }
            return newCollection;
        }
        
        return null;
    }
    
    /**
     * <p>创建与引用集合的类型相同的集合对象</p>
     * 
     * @param reference 引用集合类型，可以是集合类的Class对象，也可以是已知的集合对象。
     * @return          与引用集合类型相关的新集合对象。
     */
    @SuppressWarnings("unchecked")
    public static <T extends Collection<?>> T newCollection(Object reference) {
        // Accepts either a collection instance, which supplies its runtime class, or a Class that
        // implements Collection. Anything else gives null.
        Class<Collection<?>> clazz = null;
        if (reference instanceof Collection<?>) {
            clazz = (Class<Collection<?>>) reference.getClass();
        } else if (reference instanceof Class<?> && Collection.class.isAssignableFrom((Class<?>) reference)) {
            clazz = (Class<Collection<?>>) reference;
        }
        
        if (clazz != null) {
            try {
                // Needs an accessible no-arg constructor. Interfaces, abstract classes and classes
                // without such a constructor fail here, the failure is swallowed, and null is
                // returned.
                return (T) clazz.newInstance();
            } catch (Exception e) {
                // ignore
            }
        }
        
        return null;
    }
    
    /**
     * A null matcher gives null. Otherwise this behaves as matchAll with that single matcher.
     */
    public static <T, R extends Collection<T>> R match(R collection, Matcher<T> matcher) {
        if (matcher == null) {
            return null;
        }
        
        return matchAll(collection, matcher);
    }
    
    public static <T, R extends Collection<T>> R match(R collection, Class<? extends R> returnType, Matcher<T> matcher) {
        if (matcher == null) {
            return null;
        }
        
        return matchAll(collection, returnType, matcher);
    }
    
    /**
     * Passes false as the match-all flag, so MatchHelper decides acceptance with that flag for
     * each element.
     */
    public static <T, R extends Collection<T>> R matchAny(R collection, Matcher<T> ... matchers) {
        return match(collection, null, matchers, false);
    }
    
    public static <T, R extends Collection<T>> R matchAny(R collection, Class<? extends R> returnType, Matcher<T> ... matchers) {
        return match(collection, returnType, matchers, false);
    }
    
    public static <T, R extends Collection<T>> R matchAll(R collection, Matcher<T> ... matchers) {
        return match(collection, null, matchers, true);
    }
    
    public static <T, R extends Collection<T>> R matchAll(R collection, Class<? extends R> returnType, Matcher<T> ... matchers) {
        return match(collection, returnType, matchers, true);
    }
    
    /**
     * A null or empty collection, or no matchers at all, gives null rather than an empty
     * collection.
     */
    private static <T, R extends Collection<T>> R match(R collection, Class<? extends R> returnType, Matcher<T> [] matchers, boolean isMatchAll) {
        if (isEmpty(collection) || ArrayUtil.isEmpty(matchers)) {
            return null;
        }
        
        R matched = null;
        // returnType lets the caller choose the result class, for example passing HashSet.class to
        // collect matches into a set. Otherwise the source's own class is used.
        if (returnType != null) {
            matched = newCollection(returnType);
        } else {
            matched = newCollection(collection);
        }
        
        // There is no ArrayList fallback here: a class that cannot be instantiated gives null.
        if (matched == null) {
            return null;
        }
        
        // Matching elements are added in the source's iteration order, and the result collection's
        // own rules then apply.
        for (T obj : collection) {
            if (MatchHelper.match(obj, matchers, isMatchAll)) {
                matched.add(obj);
            }
        }
        
        return matched;
    }
    
    private CollectionUtil() {}
}
