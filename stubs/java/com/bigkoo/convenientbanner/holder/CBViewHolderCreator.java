/*
 * Stand-in for ConvenientBanner 2.x's CBViewHolderCreator, which no registry serves: makes a new
 * Holder for each banner page, e.g.
 * {@code class XCreator implements CBViewHolderCreator<XHolder> { public XHolder createHolder() {...} }}.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
