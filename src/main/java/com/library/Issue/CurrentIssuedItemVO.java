/*
 * Lets one issue list mix row kinds, each naming its layout type.
 */
package com.library.Issue;

public interface CurrentIssuedItemVO {
    int layoutType();
}
