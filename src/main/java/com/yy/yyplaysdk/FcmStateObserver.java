package com.yy.yyplaysdk;

import android.os.Looper;

import com.yy.yyplaysdk.serversdk.fw.kvo.KvoAnnotation;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kvo.ObservableObject;

/**
 * Binds a screen to view models: each change of a model's property calls the screen's
 * {@code @KvoAnnotation} methods of that name whose targetClass is the model's class. A model is
 * told to the screen once with its current values when it is bound.
 */
public class FcmStateObserver {
    private final Object target;
    private final List<ObservableObject> sources = new ArrayList<ObservableObject>();
    private final List<ObservableObject.Observer> observers = new ArrayList<ObservableObject.Observer>();
    /**
     * The properties whose change is being told; a handler that sets the property it handles is
     * not called back for it again.
     */
    private final Set<String> dispatching = new HashSet<String>();

    public FcmStateObserver(Object target) {
        this.target = target;
    }

    /**
     * tag names the binding for the reader only.
     */
    public void observe(String tag, Object source) {
        if (!(source instanceof ObservableObject)) {
            return;
        }
        ObservableObject model = (ObservableObject) source;
        ObservableObject.Observer observer = new ObservableObject.Observer() {
            @Override
            public void onKvoChanged(ObservableObject source, String name, Object oldValue, Object newValue) {
                dispatch(source, name, oldValue, newValue);
            }
        };
        sources.add(model);
        observers.add(observer);
        model.addObserver(observer);
        for (Field field : model.getClass().getFields()) {
            KvoAnnotation kvo = field.getAnnotation(KvoAnnotation.class);
            if (kvo != null) {
                try {
                    dispatch(model, kvo.name(), null, field.get(model));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public void release() {
        for (int i = 0; i < sources.size(); i++) {
            sources.get(i).removeObserver(observers.get(i));
        }
        sources.clear();
        observers.clear();
    }

    private void dispatch(final ObservableObject source, final String name, final Object oldValue, final Object newValue) {
        for (final Method method : target.getClass().getMethods()) {
            KvoAnnotation kvo = method.getAnnotation(KvoAnnotation.class);
            if (kvo == null || !kvo.name().equals(name) || !kvo.targetClass().isInstance(source)) {
                continue;
            }
            if (kvo.flag() == 1 && Looper.myLooper() != Looper.getMainLooper()) {
                TaskScheduler.getInstance().post(1, new Runnable() {
                    @Override
                    public void run() {
                        call(method, source, name, oldValue, newValue);
                    }
                });
            } else {
                call(method, source, name, oldValue, newValue);
            }
        }
    }

    private void call(Method method, ObservableObject source, String name, Object oldValue, Object newValue) {
        String key = System.identityHashCode(source) + name;
        if (!dispatching.add(key)) {
            return;
        }
        try {
            method.invoke(target, new Kvo.KvoEvent(source, name, oldValue, newValue));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } finally {
            dispatching.remove(key);
        }
    }
}
