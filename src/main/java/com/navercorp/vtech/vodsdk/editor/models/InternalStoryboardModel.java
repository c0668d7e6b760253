package com.navercorp.vtech.vodsdk.editor.models;

/**
 * The storyboard that StoryboardModel.Builder builds and deserializeStoryboard reads.
 */
class InternalStoryboardModel extends StoryboardModel {
    InternalStoryboardModel() {
        super();
    }
}
