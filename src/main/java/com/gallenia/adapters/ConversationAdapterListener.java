/*
 * Callback for a user tapping an offered option in the conversation list.
 */
package com.gallenia.adapters;

import com.gallenia.core.engine.MWOption;

public interface ConversationAdapterListener {

    public void onOptionSelected(MWOption option);
}
