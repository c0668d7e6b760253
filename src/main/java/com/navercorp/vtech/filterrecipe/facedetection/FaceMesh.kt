package com.navercorp.vtech.filterrecipe.facedetection

import java.nio.Buffer
import java.nio.FloatBuffer

/**
 * [FaceMesh] contain indexed 3D triangulation information which be able to be used on rendering pipeline of OpenGL.
 * A face mesh has xyz coordinates and texture coordinates.
 *
 * @param vertices List of x,y,z coordinates. (x,y,z,x,y,z...)
 * @param texcoords List of texture coordinate. (s,t,s,t,s,t .....)
 * @param indices Triangles which shows structure of vertices. Each indices refers a vertex of vertices (xyz) list. indices has set of 3 indices like 0,1,2 / 1,2,3 /3,4,5 ....
 *                Indices can consist with only two types. Short and Integer. IndexBufferType is defined in this folder.
 * */
data class FaceMesh(
        val vertices: FloatBuffer,
        val texcoords: FloatBuffer,
        val indices: Buffer,
        val indexBufferType: IndexBufferType
) {
}
