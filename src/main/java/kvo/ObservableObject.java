package kvo;

import com.yy.yyplaysdk.serversdk.fw.kvo.KvoAnnotation;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the observable view models. setValue sets the field marked
 * {@code @KvoAnnotation(name)} and tells every observer, even when the value is unchanged.
 */
public class ObservableObject {

    /** Told each change of a named field. */
    public interface Observer {
        void onKvoChanged(ObservableObject source, String name, Object oldValue, Object newValue);
    }

    private final List<Observer> observers = new CopyOnWriteArrayList<Observer>();

    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    public void setValue(String name, Object value) {
        Field field = field(name);
        try {
            Object oldValue = field.get(this);
            field.set(this, value);
            tell(name, oldValue, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Tells the observers of name its current value again. */
    public void notifyKvoEvent(String name) {
        try {
            Object value = field(name).get(this);
            tell(name, value, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void tell(String name, Object oldValue, Object newValue) {
        for (Observer observer : observers) {
            observer.onKvoChanged(this, name, oldValue, newValue);
        }
    }

    private Field field(String name) {
        for (Field field : getClass().getFields()) {
            KvoAnnotation kvo = field.getAnnotation(KvoAnnotation.class);
            if (kvo != null && kvo.name().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("no observable field " + name + " in " + getClass().getName());
    }
}
