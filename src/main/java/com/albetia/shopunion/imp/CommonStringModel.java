/*
 * Abstract base for models that expose one display name as a string.
 */
package com.albetia.shopunion.imp;

public abstract class CommonStringModel {
    public abstract String getName();
}
