package com.norveza.NorvezaNextGen.controller;

/**
 * Holds the playback progress shared between the playback controller and the progress arc view.
 */
public class ProgressController
{
	/**
	 *	Custom singleton of progress.
	 */
	private static ProgressController mInstance = null;
	
	/**
	 * Fraction of the track played, from 0 to 1.
	 */
	public float mPlaybackProgress = 0;

	/**
	 * Fraction of the track buffered, from 0 to 1.
	 */
	public float mPlaybackBuffLevel = 0;
	
    /**
     * Singleton getting method.
     * 
     * @return instance if progress controller.
     */
    public static ProgressController getInstance()
    {
       	if (mInstance == null)
       		mInstance = new ProgressController();
        return mInstance;
    }         
	
}
