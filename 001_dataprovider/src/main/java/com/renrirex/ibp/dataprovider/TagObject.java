package com.renrirex.ibp.dataprovider;

/**
 * A tag object linked to a sub-system or a template. Nothing reads a member of it yet.
 */
public class TagObject {
}
