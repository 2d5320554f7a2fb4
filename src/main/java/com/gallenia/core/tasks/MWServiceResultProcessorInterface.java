/*
 * Callback that receives a service reply as text, or null when no reply was obtained.
 */
package com.gallenia.core.tasks;

public interface MWServiceResultProcessorInterface {
    void processResult(String result);
}
