package com.renrirex.ibp.dataprovider;

/**
 * A property definition of a template. Nothing reads a member of it yet.
 */
public class TemplateProp {
}
