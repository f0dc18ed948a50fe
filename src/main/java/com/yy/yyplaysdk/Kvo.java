package com.yy.yyplaysdk;

/**
 * What the observers of view models are told.
 */
public class Kvo {

    /**
     * One change of a view model's property: its name, the value it had and the one it has.
     */
    public static class KvoEvent {
        public final Object source;
        public final String keyPath;
        public final Object oldValue;
        public final Object value;

        public KvoEvent(Object source, String keyPath, Object oldValue, Object value) {
            this.source = source;
            this.keyPath = keyPath;
            this.oldValue = oldValue;
            this.value = value;
        }

        public <T> T valueAs(Class<T> type) {
            return type.isInstance(value) ? type.cast(value) : null;
        }

        public <T> T valueOrDefault(Class<T> type, T defaultValue) {
            T v = valueAs(type);
            return v != null ? v : defaultValue;
        }

        public <T> T getOldValue(Class<T> type) {
            return type.isInstance(oldValue) ? type.cast(oldValue) : null;
        }
    }
}
