// Stand-in for Blaze3D's vertex sink: only what the mod calls. Implementations here keep nothing.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3x2f;
import org.joml.Matrix4f;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int argb);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setLight(int packedLight);

    /** The point moved by the matrix. */
    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        org.joml.Vector3f at = pose.transformPosition(x, y, z, new org.joml.Vector3f());
        return addVertex(at.x, at.y, at.z);
    }

    /** A GUI point moved by the 2D pose. */
    default VertexConsumer addVertexWith2DPose(Matrix3x2f pose, float x, float y) {
        org.joml.Vector2f at = pose.transformPosition(x, y, new org.joml.Vector2f());
        return addVertex(at.x, at.y, 0);
    }

    /** Takes vertices and drops them: nothing is drawn here. */
    VertexConsumer DISCARD = new VertexConsumer() {
        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            return this;
        }

        @Override
        public VertexConsumer setColor(int argb) {
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer setLight(int packedLight) {
            return this;
        }
    };
}
