/*
 * Factory interface: createHolder returns an instance of the type parameter Holder.
 */
package com.fenvatix.kindergarten.view.banner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
