/*
 * Blends a set of stored poses into one position, scale, aspect, angle and flip pair, then applies
 * the result to point arrays as a rotate, scale, flip and translate map. interpolate asks the
 * sampler how many weight axes are active and has it fill solver.prevIndices and solver.weights.
 * It then mixes the 2^n indexed corner poses into the state's restPose. solveInverse either uses
 * restPose directly or, when a base filter is set, carries restPose's origin through the base and
 * corrects its angle by how far the base turns a small probe step, writing currentPose.
 * transformPoints reads currentPose when present, else restPose, together with the state's scale.
 */
package app.deform;

import app.state.FilterState;
import ref.FilterRef;
import app.io.DataReader;
import app.weight.DeformUtil;
import util.HexFormatter;
import app.math.MathUtil;
import app.shape.ShapeMask;
import app.solver.Solver;
import app.json.ConsoleLog;

import java.util.ArrayList;

public final class BlendDeformer extends DeformFilter {

    /**
     * Scratch buffers shared by every instance and used by interpolate and solveInverse; each call
     * overwrites them, so calls running at the same time from more than one thread would share the
     * same storage.
     */
    public static final float[] tmpPoint = new float[2];
    public static final float[] tmpDelta = new float[2];
    public static final float[] tmpDiff = new float[2];
    public static final float[] tmpStart = new float[2];
    public static final float[] tmpResult = new float[2];
    public static final float[] tmpProbe = new float[2];
    public static final boolean[] tmpFlag = new boolean[1];

    /**
     * BlendPose entries, looked up by the indices the sampler writes into solver.prevIndices;
     * every index written must be in range or the get call throws.
     */
    public ArrayList poses;
    /**
     * Supplies the number of active weight axes and fills the corner indices and per-axis weights
     * that interpolate blends.
     */
    public ShapeMask sampler;

    @Override
    public final FilterState createState() {
        BlendDeformerState state = new BlendDeformerState(this);
        // -2 marks the base row as not yet looked up; solveInverse replaces it with the findRow
        // result on first use and keeps that value afterwards, even when it is negative.
        state.baseIndex = -2;
        state.currentPose = null;
        state.restPose = new BlendPose();
        // currentPose exists only when a base is set; solveInverse writes it in that case, and
        // transformPoints falls back to restPose when it is null.
        if (hasBase()) {
            state.currentPose = new BlendPose();
        }

        return state;
    }

    @Override
    public final void interpolate(Solver solver, FilterState state) throws Exception {
        BlendDeformerState bdAffineState = (BlendDeformerState)state;
        ShapeMask shapeMask = sampler;
        // When the sampler cannot evaluate, restPose and weight keep whatever they last held.
        if (!shapeMask.canEvaluate(solver)) {
            return;
        }

        // The flag is cleared before countActive so that state.invalid reflects only this call.
        boolean[] errors = tmpFlag;
        errors[0] = false;
        int weightCount = shapeMask.countActive(solver,  errors);
        state.invalid = errors[0];
        shapeMask = sampler;
        // With no restValues the filter applies at full weight 1.
        if (restValues == null) {
            state.weight = 1;
        } else {
            state.weight = DeformUtil.computeWeight(
                    solver
                    ,shapeMask
                    ,errors
                    ,restValues
            );
        }

        // prevIndices receives 2^weightCount pose indices and weights receives one value per axis;
        // each branch below reads exactly that many, e.g. weightCount 2 reads indices 0..3 and
        // weights 0..1.
        shapeMask.fillWeights(solver.prevIndices, solver.weights, weightCount);

        // With no active axis the first indexed pose is copied as it is, flips included.
        if (weightCount <= 0) {
            BlendPose pose0 = (BlendPose)poses.get((int)solver.prevIndices[0]);
            BlendPose restPose = bdAffineState.restPose;
            restPose.x = pose0.x;
            restPose.y = pose0.y;
            restPose.scale = pose0.scale;
            restPose.aspect = pose0.aspect;
            restPose.angle = pose0.angle;
            restPose.flipX = pose0.flipX;
            restPose.flipY = pose0.flipY;
        } else if (weightCount == 1) {
            BlendPose pose0 = (BlendPose)poses.get((int)solver.prevIndices[0]);
            BlendPose pose1 = (BlendPose)poses.get((int)solver.prevIndices[1]);
            float weight0 = solver.weights[0];
            BlendPose restPose = bdAffineState.restPose;
            restPose.x = HexFormatter.lerp(pose1.x, pose0.x, weight0, pose0.x);
            restPose.y = HexFormatter.lerp(pose1.y, pose0.y, weight0, pose0.y);
            restPose.scale = HexFormatter.lerp(pose1.scale, pose0.scale, weight0, pose0.scale);
            restPose.aspect = HexFormatter.lerp(pose1.aspect, pose0.aspect, weight0, pose0.aspect);
            restPose.angle = HexFormatter.lerp(pose1.angle, pose0.angle, weight0, pose0.angle);
        } else if (weightCount == 2) {
            BlendPose pose0 = (BlendPose)poses.get((int)solver.prevIndices[0]);
            BlendPose pose1 = (BlendPose)poses.get((int)solver.prevIndices[1]);
            BlendPose pose2 = (BlendPose)poses.get((int)solver.prevIndices[2]);
            BlendPose pose3 = (BlendPose)poses.get((int)solver.prevIndices[3]);
            float weightU = solver.weights[0];
            float weightV = solver.weights[1];

            float x01 = HexFormatter.lerp(pose1.x, pose0.x, weightU, pose0.x);
            float x23 = HexFormatter.lerp(pose3.x, pose2.x, weightU, pose2.x);
            BlendPose restPose = bdAffineState.restPose;
            restPose.x = HexFormatter.lerp(x23, x01, weightV, x01);
            float y01 = HexFormatter.lerp(pose1.y, pose0.y, weightU, pose0.y);
            restPose.y = ((pose3.y - pose2.y) * weightU + pose2.y - y01) * weightV + y01;
            float scale01 = HexFormatter.lerp(pose1.scale, pose0.scale, weightU, pose0.scale);
            restPose.scale = ((pose3.scale - pose2.scale) * weightU + pose2.scale - scale01) * weightV + scale01;
            float aspect01 = HexFormatter.lerp(pose1.aspect, pose0.aspect, weightU, pose0.aspect);
            restPose.aspect = ((pose3.aspect - pose2.aspect) * weightU + pose2.aspect - aspect01) * weightV + aspect01;
            float angle01 = HexFormatter.lerp(pose1.angle, pose0.angle, weightU, pose0.angle);
            restPose.angle = ((pose3.angle - pose2.angle) * weightU + pose2.angle - angle01) * weightV + angle01;
        } else if (weightCount == 3) {
            BlendPose pose0 = (BlendPose)poses.get((int)solver.prevIndices[0]);
            BlendPose pose1 = (BlendPose)poses.get((int)solver.prevIndices[1]);
            BlendPose pose2 = (BlendPose)poses.get((int)solver.prevIndices[2]);
            BlendPose pose3 = (BlendPose)poses.get((int)solver.prevIndices[3]);
            BlendPose pose4 = (BlendPose)poses.get((int)solver.prevIndices[4]);
            BlendPose pose5 = (BlendPose)poses.get((int)solver.prevIndices[5]);
            BlendPose pose6 = (BlendPose)poses.get((int)solver.prevIndices[6]);
            BlendPose pose7 = (BlendPose)poses.get((int)solver.prevIndices[7]);
            float weightU = solver.weights[0];
            float weightV = solver.weights[1];
            float weightW = solver.weights[2];

            float x01 = HexFormatter.lerp(pose1.x, pose0.x, weightU, pose0.x);
            float x23 = HexFormatter.lerp(pose3.x, pose2.x, weightU, pose2.x);
            float x45 = HexFormatter.lerp(pose5.x, pose4.x, weightU, pose4.x);
            float x67 = HexFormatter.lerp(pose7.x, pose6.x, weightU, pose6.x);
            BlendPose restPose = bdAffineState.restPose;
            float invW = 1 - weightW;
            restPose.x = ((x67 - x45) * weightV + x45) * weightW + MathUtil.lerpScaled(x23, x01, weightV, x01, invW);
            float y01 = HexFormatter.lerp(pose1.y, pose0.y, weightU, pose0.y);
            float y23 = HexFormatter.lerp(pose3.y, pose2.y, weightU, pose2.y);
            float y45 = HexFormatter.lerp(pose5.y, pose4.y, weightU, pose4.y);
            restPose.y = ((HexFormatter.lerp(pose7.y, pose6.y, weightU, pose6.y) - y45) * weightV + y45) * weightW + MathUtil.lerpScaled(y23, y01, weightV, y01, invW);
            float scale01 = HexFormatter.lerp(pose1.scale, pose0.scale, weightU, pose0.scale);
            float scale23 = HexFormatter.lerp(pose3.scale, pose2.scale, weightU, pose2.scale);
            float scale45 = HexFormatter.lerp(pose5.scale, pose4.scale, weightU, pose4.scale);
            restPose.scale = ((HexFormatter.lerp(pose7.scale, pose6.scale, weightU, pose6.scale) - scale45) * weightV + scale45) * weightW + MathUtil.lerpScaled(scale23, scale01, weightV, scale01, invW);
            float aspect01 = HexFormatter.lerp(pose1.aspect, pose0.aspect, weightU, pose0.aspect);
            float aspect23 = HexFormatter.lerp(pose3.aspect, pose2.aspect, weightU, pose2.aspect);
            float aspect45 = HexFormatter.lerp(pose5.aspect, pose4.aspect, weightU, pose4.aspect);
            restPose.aspect = ((HexFormatter.lerp(pose7.aspect, pose6.aspect, weightU, pose6.aspect) - aspect45) * weightV + aspect45) * weightW + MathUtil.lerpScaled(aspect23, aspect01, weightV, aspect01, invW);
            float angle01 = HexFormatter.lerp(pose1.angle, pose0.angle, weightU, pose0.angle);
            float angle23 = HexFormatter.lerp(pose3.angle, pose2.angle, weightU, pose2.angle);
            float angle45 = HexFormatter.lerp(pose5.angle, pose4.angle, weightU, pose4.angle);
            restPose.angle = ((HexFormatter.lerp(pose7.angle, pose6.angle, weightU, pose6.angle) - angle45) * weightV + angle45) * weightW + MathUtil.lerpScaled(angle23, angle01, weightV, angle01, invW);
        } else if (weightCount == 4) {
            BlendPose pose0 = (BlendPose)poses.get((int)solver.prevIndices[0]);
            BlendPose pose1 = (BlendPose)poses.get((int)solver.prevIndices[1]);
            BlendPose pose2 = (BlendPose)poses.get((int)solver.prevIndices[2]);
            BlendPose pose3 = (BlendPose)poses.get((int)solver.prevIndices[3]);
            BlendPose pose4 = (BlendPose)poses.get((int)solver.prevIndices[4]);
            BlendPose pose5 = (BlendPose)poses.get((int)solver.prevIndices[5]);
            BlendPose pose6 = (BlendPose)poses.get((int)solver.prevIndices[6]);
            BlendPose pose7 = (BlendPose)poses.get((int)solver.prevIndices[7]);
            BlendPose pose8 = (BlendPose)poses.get((int)solver.prevIndices[8]);
            BlendPose pose9 = (BlendPose)poses.get((int)solver.prevIndices[9]);
            BlendPose pose10 = (BlendPose)poses.get((int)solver.prevIndices[10]);
            BlendPose pose11 = (BlendPose)poses.get((int)solver.prevIndices[11]);
            BlendPose pose12 = (BlendPose)poses.get((int)solver.prevIndices[12]);
            BlendPose pose13 = (BlendPose)poses.get((int)solver.prevIndices[13]);
            BlendPose pose14 = (BlendPose)poses.get((int)solver.prevIndices[14]);
            BlendPose pose15 = (BlendPose)poses.get((int)solver.prevIndices[15]);
            float weightU = solver.weights[0];
            float weightV = solver.weights[1];
            float weightW = solver.weights[2];
            float weightX = solver.weights[3];

            float x01 = HexFormatter.lerp(pose1.x, pose0.x, weightU, pose0.x);
            float x23 = HexFormatter.lerp(pose3.x, pose2.x, weightU, pose2.x);
            float x45 = HexFormatter.lerp(pose5.x, pose4.x, weightU, pose4.x);
            float x67 = HexFormatter.lerp(pose7.x, pose6.x, weightU, pose6.x);
            float x89 = HexFormatter.lerp(pose9.x, pose8.x, weightU, pose8.x);
            float xAB = HexFormatter.lerp(pose11.x, pose10.x, weightU, pose10.x);
            float xCD = HexFormatter.lerp(pose13.x, pose12.x, weightU, pose12.x);
            float xEF = HexFormatter.lerp(pose15.x, pose14.x, weightU, pose14.x);
            BlendPose restPose = bdAffineState.restPose;
            float invX = 1 - weightX;
            float invW = 1 - weightW;
            float lowX = (((x67 - x45) * weightV + x45) * weightW + MathUtil.lerpScaled(x23, x01, weightV, x01, invW)) * invX;
            restPose.x = (((xEF - xCD) * weightV + xCD) * weightW + MathUtil.lerpScaled(xAB, x89, weightV, x89, invW)) * weightX + lowX;

            float y01 = HexFormatter.lerp(pose1.y, pose0.y, weightU, pose0.y);
            float y23 = HexFormatter.lerp(pose3.y, pose2.y, weightU, pose2.y);
            float y45 = HexFormatter.lerp(pose5.y, pose4.y, weightU, pose4.y);
            float y67 = HexFormatter.lerp(pose7.y, pose6.y, weightU, pose6.y);
            float y89 = HexFormatter.lerp(pose9.y, pose8.y, weightU, pose8.y);
            float yAB = HexFormatter.lerp(pose11.y, pose10.y, weightU, pose10.y);
            float yCD = HexFormatter.lerp(pose13.y, pose12.y, weightU, pose12.y);
            float yEF = HexFormatter.lerp(pose15.y, pose14.y, weightU, pose14.y);
            float lowY = (((y67 - y45) * weightV + y45) * weightW + MathUtil.lerpScaled(y23, y01, weightV, y01, invW)) * invX;
            restPose.y = (((yEF - yCD) * weightV + yCD) * weightW + MathUtil.lerpScaled(yAB, y89, weightV, y89, invW)) * weightX + lowY;

            float scale01 = HexFormatter.lerp(pose1.scale, pose0.scale, weightU, pose0.scale);
            float scale23 = HexFormatter.lerp(pose3.scale, pose2.scale, weightU, pose2.scale);
            float scale45 = HexFormatter.lerp(pose5.scale, pose4.scale, weightU, pose4.scale);
            float scale67 = HexFormatter.lerp(pose7.scale, pose6.scale, weightU, pose6.scale);
            float scale89 = HexFormatter.lerp(pose9.scale, pose8.scale, weightU, pose8.scale);
            float scaleAB = HexFormatter.lerp(pose11.scale, pose10.scale, weightU, pose10.scale);
            float scaleCD = HexFormatter.lerp(pose13.scale, pose12.scale, weightU, pose12.scale);
            float scaleEF = HexFormatter.lerp(pose15.scale, pose14.scale, weightU, pose14.scale);
            float lowScale = (((scale67 - scale45) * weightV + scale45) * weightW + MathUtil.lerpScaled(scale23, scale01, weightV, scale01, invW)) * invX;
            restPose.scale = (((scaleEF - scaleCD) * weightV + scaleCD) * weightW + MathUtil.lerpScaled(scaleAB, scale89, weightV, scale89, invW)) * weightX + lowScale;

            float aspect01 = HexFormatter.lerp(pose1.aspect, pose0.aspect, weightU, pose0.aspect);
            float aspect23 = HexFormatter.lerp(pose3.aspect, pose2.aspect, weightU, pose2.aspect);
            float aspect45 = HexFormatter.lerp(pose5.aspect, pose4.aspect, weightU, pose4.aspect);
            float aspect67 = HexFormatter.lerp(pose7.aspect, pose6.aspect, weightU, pose6.aspect);
            float aspect89 = HexFormatter.lerp(pose9.aspect, pose8.aspect, weightU, pose8.aspect);
            float aspectAB = HexFormatter.lerp(pose11.aspect, pose10.aspect, weightU, pose10.aspect);
            float aspectCD = HexFormatter.lerp(pose13.aspect, pose12.aspect, weightU, pose12.aspect);
            float aspectEF = HexFormatter.lerp(pose15.aspect, pose14.aspect, weightU, pose14.aspect);
            float lowAspect = (((aspect67 - aspect45) * weightV + aspect45) * weightW + MathUtil.lerpScaled(aspect23, aspect01, weightV, aspect01, invW)) * invX;
            restPose.aspect = (((aspectEF - aspectCD) * weightV + aspectCD) * weightW + MathUtil.lerpScaled(aspectAB, aspect89, weightV, aspect89, invW)) * weightX + lowAspect;

            float angle01 = HexFormatter.lerp(pose1.angle, pose0.angle, weightU, pose0.angle);
            float angle23 = HexFormatter.lerp(pose3.angle, pose2.angle, weightU, pose2.angle);
            float angle45 = HexFormatter.lerp(pose5.angle, pose4.angle, weightU, pose4.angle);
            float angle67 = HexFormatter.lerp(pose7.angle, pose6.angle, weightU, pose6.angle);
            float angle89 = HexFormatter.lerp(pose9.angle, pose8.angle, weightU, pose8.angle);
            float angleAB = HexFormatter.lerp(pose11.angle, pose10.angle, weightU, pose10.angle);
            float angleCD = HexFormatter.lerp(pose13.angle, pose12.angle, weightU, pose12.angle);
            float angleEF = HexFormatter.lerp(pose15.angle, pose14.angle, weightU, pose14.angle);
            float lowAngle = (((angle67 - angle45) * weightV + angle45) * weightW + MathUtil.lerpScaled(angle23, angle01, weightV, angle01, invW)) * invX;
            restPose.angle = (((angleEF - angleCD) * weightV + angleCD) * weightW + MathUtil.lerpScaled(angleAB, angle89, weightV, angle89, invW)) * weightX + lowAngle;
        } else {
            // 各ポーズの重みは各軸の重みの積で求める.
            int blendCount = (int)Math.pow(2, weightCount);
            // blendCount is 2^weightCount, e.g. 32 for five axes, so both the work and the number
            // of prevIndices read double with each added axis.
            float[] blendWeight = new float[blendCount];
            // Bit j of i picks weights[j] when set and 1 - weights[j] when clear; e.g. with five
            // axes, i = 5 (binary 00101) gets w0 * (1-w1) * w2 * (1-w3) * (1-w4). Over all i the
            // products sum to 1 whatever the weights, since they expand the product of (1 - wj +
            // wj).
            for (int i = 0; i < blendCount; ++ i) {
                int flag = i;
                float sum = 1;
                for (int j = 0; j < weightCount; ++ j) {
                    sum *= (flag % 2 == 0) ?1 -solver.weights[j] :solver.weights[j];
                    flag /= 2;
                }
                blendWeight[i] = sum;
            }

            BlendPose[] pose = new BlendPose[blendCount];
            for (int i = 0; i < blendCount; ++ i) {
                pose[i] = (BlendPose)poses.get((int)solver.prevIndices[i]);
            }

            float x = 0;
            float y = 0;
            float scale = 0;
            float aspect = 0;
            float angle = 0;
            // Weighted sum of each numeric channel; flips are left out here and set from pose0
            // below.
            for (int i = 0; i < blendCount; ++ i) {
                x += blendWeight[i] * pose[i].x;
                y += blendWeight[i] * pose[i].y;
                scale += blendWeight[i] * pose[i].scale;
                aspect += blendWeight[i] * pose[i].aspect;
                angle += blendWeight[i] * pose[i].angle;
            }

            BlendPose restPose = bdAffineState.restPose;
            restPose.x = x;
            restPose.y = y;
            restPose.scale = scale;
            restPose.aspect = aspect;
            restPose.angle = angle;
        }

        // Flips are booleans and are taken from the first indexed pose in every branch; for
        // weightCount <= 0 this repeats the copy made above.
        BlendPose pose0 = (BlendPose)poses.get((int)solver.prevIndices[0]);
        bdAffineState.restPose.flipX = pose0.flipX;
        bdAffineState.restPose.flipY = pose0.flipY;
    }

    /**
     * Maps points interleaved x,y pairs from src to dst. Each point is rotated by pose.angle
     * degrees, scaled by the state's scale rather than pose.scale, flipped, and moved by pose.x
     * and pose.y. Both coordinates of a point are read before either is written, so src and dst
     * may be the same array, as solveInverse passes them.
     */
    @Override
    public final void transformPoints(
        FilterState state
        ,float[] src
        ,float[] dst
        ,int points
    ) {
        final float DEG2RAD = (float)(Math.PI / 180);
        BlendDeformerState morph = (BlendDeformerState)state;
        // currentPose is set only when a base exists; otherwise the blended restPose is used
        // directly.
        BlendPose pose = morph.currentPose;
        if (pose == null) {
            pose = morph.restPose;
        }

        float angle = pose.angle;
        float sin = (float)Math.sin(angle * DEG2RAD);
        float cos = (float)Math.cos(angle * DEG2RAD);
        float scale = morph.scale;
        // A flip negates a whole column: flipX changes the sign of both terms that multiply the
        // input x, and flipY those that multiply the input y.
        float signX = pose.flipX ?-1 :1;
        float signY = pose.flipY ?-1 :1;
        // Scaled rotation; e.g. angle 90 and scale 2 with no flips send (1, 0) to about (tx, ty +
        // 2) and (0, 1) to about (tx - 2, ty).
        float a = scale * cos;
        float b = scale * -sin;
        float c = scale * sin;
        float d = scale * cos;
        float m00 = signX * a;
        float m01 = signY * b;
        float m10 = signX * c;
        float m11 = signY * d;
        float tx = pose.x;
        float ty = pose.y;
        // n is twice points, so src and dst must each hold at least 2 * points floats.
        for (int i = 0, n = points << 1; i < n; i += 2) {
            float x = src[i];
            int j = i + 1;
            float y = src[j];
            dst[i] = m00 * x + m01 * y + tx;
            dst[j] = m10 * x + m11 * y + ty;
        }
    }

    @Override
    public final int getType() {
        // Kind 1 is the same value solveInverse tests on a base filter to choose its longer probe
        // step.
        return 1;
    }

    /**
     * Prepares the state for transformPoints: sets scale, appliedWeight and active, and with a
     * base filter also builds currentPose from restPose as seen through that base.
     */
    @Override
    public final void solveInverse(
        Solver solver
        ,FilterState state
    ) {
        // The probe distance shrinks tenfold per try, so 10 tries cover steps from 1 down to 1e-9
        // times ep.
        final float STEP = 0.1f;
        final int ITERATION_COUNT = 10;
        final float epsilonX = 0;
        final float epsilonY = -STEP;
        final float RAD2DEG = 57.29578F;

        BlendDeformerState bdSrc = (BlendDeformerState)state;
        // active starts true and is cleared on each failure path below.
        bdSrc.active = true;
        // Without a base, the state uses restPose's own scale and the weight from interpolate
        // unchanged.
        if (!hasBase()) {
            bdSrc.scale = bdSrc.restPose.scale;
            bdSrc.appliedWeight = bdSrc.weight;
        } else {
            FilterRef baseRef = this.dependency;
            // The lookup runs once per state; a negative result stays cached, so later calls log
            // and return at once.
            if (bdSrc.baseIndex == -2) {
                bdSrc.baseIndex = solver.findRow(baseRef);
            }

            if (bdSrc.baseIndex < 0) {
                ConsoleLog.logFormat("Not supported base :: %s", baseRef);
                bdSrc.active = false;
                return;
            }

            // The base filter and its state are read from solver.rows and solver.outputs at the
            // same index.
            DeformFilter baseAffine = (DeformFilter)solver.rows.get(bdSrc.baseIndex);
            if (baseAffine == null) {
                bdSrc.active = false;
                return;
            }

            FilterState baseState = (FilterState)solver.outputs.get(bdSrc.baseIndex);

            // 基底の変形で微小変位の向きがどれだけ回転するかを調べ、角度を補正する.
            float[] po = tmpPoint;
            po[0] = bdSrc.restPose.x;
            po[1] = bdSrc.restPose.y;
            float[] ep = tmpDelta;
            ep[0] = epsilonX;
            ep[1] = epsilonY;
            // The probe starts as a short step straight down (negative y). If the base filter
            // is of kind 1 (affine), a longer step of 10 is used instead.
            switch (baseState.filter.getType()) {
            case 1:
                ep[1] = -10;
                break;
            case 2:
                ep[1] = -STEP;
                break;
            }

            float[] tmpDiff = BlendDeformer.tmpDiff;
            // tmpOld holds the base's image of the pose origin; every probe result is measured
            // against it.
            float[] tmpOld = tmpStart;
            tmpOld[0] = po[0];
            tmpOld[1] = po[1];
            baseAffine.transformPoints(
                baseState
                ,tmpOld
                ,tmpOld
                ,1
            );
            float[] tmpNow = tmpResult;
            float[] tmpNew = BlendDeformer.tmpProbe;
            float r = 1;
            int i;
            // At each size, a forward step is tried and then a backward step, stopping at the
            // first whose image differs from tmpOld; when both images coincide with tmpOld, the
            // step is cut to a tenth and tried again.
            for (i = 0; i < ITERATION_COUNT; r = (float)(r * 0.1), ++ i) {
                tmpNew[0] = po[0] + r * ep[0];
                tmpNew[1] = po[1] + r * ep[1];
                baseAffine.transformPoints(
                    baseState
                    ,tmpNew
                    ,tmpNow
                    ,1
                );

                tmpNow[0] -= tmpOld[0];
                tmpNow[1] -= tmpOld[1];
                if (tmpNow[0] != 0 || tmpNow[1] != 0) {
                    tmpDiff[0] = tmpNow[0];
                    tmpDiff[1] = tmpNow[1];
                    break;
                }

                tmpNew[0] = po[0] - r * ep[0];
                tmpNew[1] = po[1] - r * ep[1];
                baseAffine.transformPoints(
                    baseState
                    ,tmpNew
                    ,tmpNow
                    ,1
                );

                tmpNow[0] -= tmpOld[0];
                tmpNow[1] -= tmpOld[1];
                if (tmpNow[0] != 0 || tmpNow[1] != 0) {
                    // The backward probe moved against ep, so its difference is turned round to
                    // compare with ep's direction.
                    tmpDiff[0] = -tmpNow[0];
                    tmpDiff[1] = -tmpNow[1];
                    break;
                }
            }
            // If every try gives zero displacement, only a message is printed; the angle step
            // below still runs with tmpDiff as it stands.
            if (i >= ITERATION_COUNT) {
                System.out.printf("failed to transform BDAffine\uff3cn");
            }
            // dr is the turn from the base's displaced direction back to ep's direction, wrapped
            // into [-pi, pi]; e.g. ep (0, -10) gives daa = -pi/2, and a diff of (10, 0) gives da =
            // 0, so dr = -pi/2 and the angle below grows by 90 degrees.
            double daa = Math.atan2(ep[1], ep[0]);
            double da = Math.atan2(tmpDiff[1], tmpDiff[0]);
            double dr = daa - da;
            // Wrap example: daa = -pi/2 and da = 3pi/4 give dr = -5pi/4, which one pass turns into
            // 3pi/4.
            while (dr < -Math.PI) {
                dr += 2 * Math.PI;
            }
            while (dr > Math.PI) {
                dr -= 2 * Math.PI;
            }

            // po moves in place to the base's image of the pose origin, which becomes
            // currentPose's position.
            baseAffine.transformPoints(
                baseState
                ,po
                ,po
                ,1
            );

            // currentPose is non-null here because createState makes it under the same hasBase()
            // test.
            BlendPose dst = bdSrc.currentPose;
            dst.x = po[0];
            dst.y = po[1];
            dst.scale = bdSrc.restPose.scale;
            dst.aspect = bdSrc.restPose.aspect;
            dst.angle = bdSrc.restPose.angle - (float)dr * RAD2DEG;
            // Scale and weight compound with the base's values; e.g. base scale 2 and pose scale
            // 0.5 give 1, and base appliedWeight 0.5 with weight 0.8 gives 0.4.
            bdSrc.scale = baseState.scale * dst.scale;
            bdSrc.appliedWeight = baseState.appliedWeight * bdSrc.weight;
            dst.flipX = bdSrc.restPose.flipX;
            dst.flipY = bdSrc.restPose.flipY;

            // These checks come after currentPose, scale and appliedWeight are written, so those
            // fields are updated even when the state ends up inactive.
            if (!baseState.active) {
                bdSrc.active = false;
                return;
            }

            if (baseState.invalid) {
                bdSrc.active = false;
                return;
            }
        }
    }

    /**
     * Reads ref, dependency, sampler and poses in that fixed order; restValues is read only from
     * version 10 on and is otherwise left as it was, and interpolate treats a null restValues as
     * weight 1.
     */
    @Override
    public final void readState(DataReader input) throws Exception {
        this.ref = (FilterRef)input.readObject();
        this.dependency = (FilterRef)input.readObject();
        this.sampler = (ShapeMask)input.readObject();
        this.poses = (ArrayList)input.readObject();

        // weight
        if (input.version >= 10) {
            this.restValues = input.readFloatArray();
        }
    }
};
