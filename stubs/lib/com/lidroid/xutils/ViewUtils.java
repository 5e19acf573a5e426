// Stand-in for the xUtils library (com.lidroid.xutils), written for CateFind: only what the app calls.
package com.lidroid.xutils;

import java.lang.reflect.Field;

import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

/** Fills fields annotated with @ViewInject from a view tree. */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Sets each @ViewInject(id) field of target, declared in its class or any superclass, to
     * view.findViewById(id).
     */
    public static void inject(Object target, View view) {
        for (Class<?> type = target.getClass(); type != null && type != Object.class;
                type = type.getSuperclass()) {
            // Only @ViewInject; xUtils also binds event annotations such as @OnClick here.
            for (Field field : type.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view.findViewById(inject.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot inject " + field, e);
                }
            }
        }
    }
}
