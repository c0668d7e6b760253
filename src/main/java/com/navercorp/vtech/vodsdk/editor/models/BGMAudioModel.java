package com.navercorp.vtech.vodsdk.editor.models;

/**
 * The storyboard's background-music settings (serialized as "BGMAudioModel").
 */
public class BGMAudioModel extends BaseModel {
}
