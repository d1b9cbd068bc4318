package unnamed;

// Simple growable list of objects.
// Grows automatically when full using a configurable growth percentage.
//
// items (Object[]) -- backing store of objects; grows as needed
// growthPercent (int) -- percentage increase in capacity when full
//                        (default 75 means new capacity = old * 1.75)
// size (int) -- number of elements currently stored
public class ObjectList {
    // Backing array for the list's elements.
    private Object[] items;

    // Growth factor in percent (75 = 1.75x the current capacity).
    private int growthPercent;

    // Number of elements currently in the list (not the array capacity).
    private int size;

    // Creates a list with default capacity 10 and 75% growth.
    public ObjectList() {
        this(10, 75);
    }

    // Creates a list with the given initial capacity and growth percentage.
    // capacity (int) -- initial size of the backing array
    // growth (int) -- percentage increase when the array is full
    public ObjectList(int capacity, int growth) {
        // A capacity of 0 works, because grow() always adds at least one slot.
        items = new Object[capacity];
        growthPercent = growth;
    }

    // Returns the number of elements currently in the list.
    public int size() {
        return size;
    }

    // Returns the element at the given index, or null if out of bounds.
    // i (int) -- index in [0, size)
    public Object get(int i) {
        // add() rejects null, so a null result means the index was out of range.
        if (i >= 0 && i < size) {
            return items[i];
        }
        return null;
    }

    // Appends the given element to the end of the list.
    // The list does not accept null values.
    // object (Object) -- the element to add
    public void add(Object object) {
        if (object == null) {
            // Keeping null out lets get() use null as its out-of-range signal.
            throw new IllegalArgumentException("ArrayList cannot contain null.");
        }

        if (size >= items.length) {
            grow();
        }
        items[size] = object;
        size++;
    }

    // Copies all elements of the list into the provided array.
    // a (Object[]) -- destination array (may be larger than the list)
    // Returns the destination array a.
    public Object[] toArray(Object[] a) {
        // The array a must hold at least size elements, or arraycopy throws. Slots past size keep
        // their old contents.
        System.arraycopy(items, 0, a, 0, size);
        return a;
    }

    // Grows the backing array by growthPercent.
    // Called automatically by add() when the array is full.
    private void grow() {
        int oldSize = items.length;
        // compute new size: oldSize + oldSize * growthPercent / 100
        int newSize = oldSize + oldSize * growthPercent / 100;
        // guarantee at least one element growth if integer rounding gives 0
        if (newSize == oldSize) {
            // For example, capacity 1 at 75 % gives 1 * 75 / 100 = 0 extra slots, so the capacity
            // becomes 2.
            newSize += 1;
        }

        Object[] newItems = new Object[newSize];
        // copy existing elements to the new larger array
        System.arraycopy(items, 0, newItems, 0, size);
        items = newItems;
    }
}
