package com.start.application.basemodule.utils;

/**
 * Replacement for the base module's loader types: the progress style and the listener told when the
 * splash loader is done.
 */
public class LoaderBase {
    public enum ProgressType {
        MIX
    }

    public interface IPublicLoaderListener {
        void onLoaderFinished();
    }
}
