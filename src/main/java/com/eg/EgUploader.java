package com.eg;

import java.util.ArrayList;

/**
 * Where the detailed diagnosis lines of EgTest_DD.uploadResults() go: the agent (EgMainAgent)
 * registers its manager upload in EgTest_DD.uploader at start.
 */
public interface EgUploader
{
	/** Sends the header line and the lines to the manager; false if it did not take them. */
	boolean upload(String header, ArrayList lines);
}
