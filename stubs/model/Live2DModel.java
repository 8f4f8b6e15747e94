// Stand-in for the Live2D core model (Live2DModelAndroid), which is not served and whose model file format is
// not public. It reads a plain-text model file (format below), builds the core's model data (model.Model,
// parts, deformers, meshes), keeps the parameters in the app's app.solver.Solver (through
// ValueSetterBase), runs the app's deformers on every update, and draws each mesh as a textured quad
// through GL10. No real Live2D rendering.
//
// Model file, one item a line ('#' starts a comment; numbers in canvas units, y down):
//   canvas W H
//   param ID MIN MAX DEFAULT
//   part ID                                     (the deformers and meshes below belong to it)
//   affine ID PARENT AXES POSE...               (POSE = x,y,scale,angle; one per pivot combination)
//   grid ID PARENT ROWS COLS AXES POINTS...     (POINTS = x,y,x,y,... for the (rows+1)*(cols+1) corners)
//   mesh ID TEXTURE PARENT X0 Y0 X1 Y1          (a quad, in its parent deformer's space)
// AXES = PARAM:p1,p2,...[;PARAM:p1,...] ; PARENT = a deformer id or DST_BASE. Poses and points are listed
// with the first axis varying fastest.
package model;


import app.deform.BlendDeformer;
import app.deform.BlendPose;
import app.deform.BoxGridFilter;
import app.deform.DeformFilter;
import app.io.DataReader;
import app.shape.ShapeMask;
import app.solver.Solver;
import app.solver.ValueSetterBase;
import app.state.FilterState;
import ref.FilterRef;
import ref.NodeRef;
import ref.VariableId;
import target.MeshTarget;
import target.TargetState;
import variable.VariableDef;
import variable.VariableSet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class Live2DModel extends ValueSetterBase {
    public float canvasWidth;
    public float canvasHeight;
    public int[] textures = new int[0];
    float[] savedValues;
    GL10 gl;
    final FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    final FloatBuffer uvBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    public static Live2DModel load(InputStream in) throws IOException {
        Live2DModel m = new Live2DModel();
        Model data = new Model();
        data.variableSet = new VariableSet();
        data.nodes = new ArrayList<>();
        ModelNode part = null;
        int textureCount = 0;
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        try {
            String line;
            int lineNo = 0;
            while ((line = reader.readLine()) != null) {
                lineNo++;
                int hash = line.indexOf('#');
                String[] t = (hash >= 0 ? line.substring(0, hash) : line).trim().split("\\s+");
                if (t[0].isEmpty()) {
                    continue;
                }
                try {
                    switch (t[0]) {
                        case "canvas":
                            m.canvasWidth = Float.parseFloat(t[1]);
                            m.canvasHeight = Float.parseFloat(t[2]);
                            break;
                        case "param": {
                            VariableDef def = new VariableDef();
                            def.id = VariableId.get(t[1]);
                            def.min = Float.parseFloat(t[2]);
                            def.max = Float.parseFloat(t[3]);
                            def.defaultValue = Float.parseFloat(t[4]);
                            data.variableSet.definitions.add(def);
                            break;
                        }
                        case "part":
                            part = new ModelNode();
                            part.ref = NodeRef.get(t[1]);
                            data.nodes.add(part);
                            break;
                        case "affine": {
                            ShapeMask axes = axes(t[3]);
                            ArrayList<BlendPose> poses = new ArrayList<>();
                            for (int i = 4; i < t.length; i++) {
                                float[] v = floats(t[i]);
                                BlendPose pose = new BlendPose();
                                pose.x = v[0];
                                pose.y = v[1];
                                pose.scale = v[2];
                                pose.angle = v[3];
                                poses.add(pose);
                            }
                            BlendDeformer d = new BlendDeformer();
                            d.readState(new DataReader(10, FilterRef.get(t[1]), parent(t[2]), axes, poses, null));
                            part.filters.add(d);
                            break;
                        }
                        case "grid": {
                            ArrayList<float[]> points = new ArrayList<>();
                            for (int i = 6; i < t.length; i++) {
                                points.add(floats(t[i]));
                            }
                            BoxGridFilter g = new BoxGridFilter();
                            g.readState(new DataReader(10, FilterRef.get(t[1]), parent(t[2]), Integer.parseInt(t[3]),
                                    Integer.parseInt(t[4]), axes(t[5]), points, null));
                            part.filters.add(g);
                            break;
                        }
                        case "mesh": {
                            MeshTarget mesh = new MeshTarget();
                            mesh.id = t[1];
                            mesh.textureNo = Integer.parseInt(t[2]);
                            mesh.dependency = parent(t[3]);
                            float x0 = Float.parseFloat(t[4]), y0 = Float.parseFloat(t[5]);
                            float x1 = Float.parseFloat(t[6]), y1 = Float.parseFloat(t[7]);
                            mesh.points = new float[]{x0, y0, x1, y0, x1, y1, x0, y1};
                            mesh.pointCount = 4;
                            part.targets.add(mesh);
                            textureCount = Math.max(textureCount, mesh.textureNo + 1);
                            break;
                        }
                        default:
                            throw new IOException("unknown item");
                    }
                } catch (Exception e) {
                    throw new IOException("model file line " + lineNo + ": " + line, e);
                }
            }
        } finally {
            reader.close();
        }
        if (m.canvasWidth <= 0 || m.canvasHeight <= 0) {
            throw new IOException("model file has no canvas");
        }
        m.textures = new int[textureCount];
        m.model = data;
        Solver solver = new Solver();
        solver.owner = m;
        solver.variables = new VariableId[16];
        solver.values = new float[16];
        solver.startValues = new float[16];
        solver.minValues = new float[16];
        solver.maxValues = new float[16];
        solver.active = new boolean[16];
        solver.rows = new ArrayList();
        solver.targets = new ArrayList();
        solver.nodes = new ArrayList();
        solver.outputs = new ArrayList();
        solver.states = new ArrayList();
        solver.alphas = new ArrayList();
        solver.prevIndices = new short[256];
        solver.weights = new float[8];
        m.solver = solver;
        solver.update();
        m.saveParam();
        return m;
    }

    static FilterRef parent(String id) {
        return id.equals("DST_BASE") ? FilterRef.getBase() : FilterRef.get(id);
    }

    static float[] floats(String csv) {
        String[] parts = csv.split(",");
        float[] v = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            v[i] = Float.parseFloat(parts[i]);
        }
        return v;
    }

    static ShapeMask axes(String spec) {
        String[] axes = spec.split(";");
        VariableId[] ids = new VariableId[axes.length];
        float[][] pivots = new float[axes.length][];
        for (int a = 0; a < axes.length; a++) {
            int colon = axes[a].indexOf(':');
            ids[a] = VariableId.get(axes[a].substring(0, colon));
            pivots[a] = floats(axes[a].substring(colon + 1));
        }
        return new ShapeMask(ids, pivots);
    }

    public void setTexture(int no, int textureId) {
        textures[no] = textureId;
    }

    /** The GL that draws the model and owns its textures. */
    public void setGL(GL10 gl) {
        this.gl = gl;
    }

    public float getValue(String name) {
        return solver.values[solver.findOrAddVariable(VariableId.get(name))];
    }

    /** Multiplies the parameter by factor, weighted: weight 1 gives value * factor, weight 0 keeps it. */
    public void multiplyValue(String name, float factor, float weight) {
        setValue(name, getValue(name) * (1 + (factor - 1) * weight));
    }

    /** Restores the parameters saved by saveParam (the motions' values of the last frame). */
    public void loadParam() {
        System.arraycopy(savedValues, 0, solver.values, 0, Math.min(savedValues.length, solver.values.length));
    }

    public void saveParam() {
        savedValues = solver.values.clone();
    }

    /** Runs the deformers for the current parameters and places every mesh's points on the canvas. */
    public void update() {
        Solver s = solver;
        for (int i = 0; i < s.rows.size(); i++) {
            try {
                ((DeformFilter) s.rows.get(i)).interpolate(s, (FilterState) s.outputs.get(i));
            } catch (Exception e) {
                ((FilterState) s.outputs.get(i)).active = false;
            }
        }
        for (int i = 0; i < s.rows.size(); i++) {
            ((DeformFilter) s.rows.get(i)).solveInverse(s, (FilterState) s.outputs.get(i));
        }
        for (int k = 0; k < s.targets.size(); k++) {
            MeshTarget mesh = (MeshTarget) s.targets.get(k);
            TargetState ts = (TargetState) s.states.get(k);
            System.arraycopy(mesh.points, 0, ts.buffer, 0, ts.buffer.length);
            ts.enabled = true;
            if (ts.deformedBuffer != null) {
                int row = s.findRow(mesh.dependency);
                FilterState state = row < 0 ? null : (FilterState) s.outputs.get(row);
                if (state == null || !state.active) {
                    ts.enabled = false;
                } else {
                    ((DeformFilter) s.rows.get(row)).transformPoints(state, ts.buffer, ts.deformedBuffer, mesh.pointCount);
                }
            }
        }
    }

    /** The mesh's points on the canvas after the last update, or null when the model has no such mesh. */
    public float[] getTransformedPoints(String meshId) {
        for (int k = 0; k < solver.targets.size(); k++) {
            MeshTarget mesh = (MeshTarget) solver.targets.get(k);
            if (meshId.equals(mesh.id)) {
                TargetState ts = (TargetState) solver.states.get(k);
                return ts.deformedBuffer != null ? ts.deformedBuffer : ts.buffer;
            }
        }
        return null;
    }

    /** Draws every enabled mesh, in file order, as a quad of its texture under the current GL matrices. */
    public void draw(float opacity) {
        uvBuffer.clear();
        uvBuffer.put(new float[]{0, 0, 1, 0, 1, 1, 0, 1});
        uvBuffer.position(0);
        for (int k = 0; k < solver.targets.size(); k++) {
            MeshTarget mesh = (MeshTarget) solver.targets.get(k);
            TargetState ts = (TargetState) solver.states.get(k);
            float alpha = opacity * ((NodeState) solver.alphas.get(ts.nodeIndex)).alpha;
            if (!ts.enabled || alpha <= 0 || mesh.textureNo >= textures.length) {
                continue;
            }
            vertexBuffer.clear();
            vertexBuffer.put(ts.deformedBuffer != null ? ts.deformedBuffer : ts.buffer, 0, 8);
            vertexBuffer.position(0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[mesh.textureNo]);
            // premultiplied colour, as the renderer blends with GL_ONE, GL_ONE_MINUS_SRC_ALPHA
            gl.glColor4f(alpha, alpha, alpha, alpha);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvBuffer);
            gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
        }
    }

    /** Frees the textures on the GL that loaded them. */
    public void deleteTextures() {
        if (gl != null && textures.length > 0) {
            gl.glDeleteTextures(textures.length, textures, 0);
        }
        textures = new int[0];
    }
}
