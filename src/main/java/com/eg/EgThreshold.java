package com.eg;

/** The threshold state of one value of a result set; the agent evaluates none, so it stays unknown. */
public class EgThreshold
{
	/**
	 * Public and mutable, so callers may overwrite the default directly.
	 */
	public String state = "unknown";
}
