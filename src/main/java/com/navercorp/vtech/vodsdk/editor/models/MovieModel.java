package com.navercorp.vtech.vodsdk.editor.models;

/**
 * The storyboard's movie settings (serialized as "MovieModel").
 */
public class MovieModel extends BaseModel {
}
