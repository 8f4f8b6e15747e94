/*
 * A grid deformer that keeps a lattice of control points and moves any 2D point in the lattice's
 * normalized space through it. readState loads the lattice size, shape, control points and
 * optional rest values. createState sizes the per-state buffers. interpolate fills firstBuffer and
 * the weight for the current solver parameters, and solveInverse may then pass firstBuffer through
 * a base filter into secondBuffer. transformPoints reads that grid and uses one of three schemes:
 * triangle interpolation inside the unit square, a blend in a band of width 2 around it, and an
 * affine frame beyond that.
 */
package app.deform;

import app.io.DataReader;
import app.json.ConsoleLog;
import app.weight.DeformUtil;
import ref.FilterRef;
import app.shape.ShapeMask;
import app.solver.Solver;
import app.state.FilterState;
import util.HexFormatter;

import java.util.ArrayList;

/**
 * The lattice has (gridCols + 1) by (gridRows + 1) vertices, stored row by row as interleaved x,y
 * floats. Vertex (c, r) therefore starts at index (r * (gridCols + 1) + c) * 2.
 */
public final class BoxGridFilter
   extends DeformFilter
{
   /**
    * Number of cell rows. transformPoints scales a point's normalized y by it to get a row
    * position.
    */
   public int gridRows;

   /**
    * Number of cell columns. transformPoints scales a point's normalized x by it to get a column
    * position.
    */
   public int gridCols;

   /**
    * interpolate checks canEvaluate on it to decide whether to run, and hands it to DeformUtil for
    * both the point transform and the weight.
    */
   public ShapeMask shape;

   /**
    * The control point list as read from the stream. interpolate hands it to
    * DeformUtil.transformPoints with a count of (gridCols + 1) * (gridRows + 1) vertices.
    */
   public ArrayList controlPoints;

   /**
    * One shared scratch slot for the clipped result of transformPoints. Since it is static,
    * concurrent interpolate calls on different instances would share it.
    */
   public static final boolean[] clippedFlag;

   static
   {
      clippedFlag = new boolean[1];
   }

   // the deformer kind: 2 is the grid (BlendDeformer, the affine kind, is 1)
   @Override
   public final int getType()
   {
      return 2;
   }

   @Override
   public final void readState(DataReader reader) throws Exception
   {
      // Fields are read in a fixed order, which must match the stream layout: two references, the
      // row and column counts, the shape, then the control point list.
      ref = (FilterRef) reader.readObject();
      dependency = (FilterRef) reader.readObject();
      gridRows = reader.readInt();
      gridCols = reader.readInt();
      shape = (ShapeMask) reader.readObject();
      controlPoints = (ArrayList) reader.readObject();
      // Older streams (version < 10) carry no opacity pivots, and then interpolate uses a weight of 1.
      if ( 10 <= reader.version )
         restValues = reader.readFloatArray();
   }

   @Override
   public final FilterState createState()
   {
      BlendProbeState state = new BlendProbeState(this);
      // -2 marks the base row as not yet looked up. solveInverse replaces it with the result of
      // findRow, and a negative result there means no usable base.
      state.baseIndex = -2;

      state.firstBuffer = null;
      state.secondBuffer = null;
      // Two floats per vertex. For 2 columns and 3 rows this is 3 * 4 = 12 vertices, and the shift
      // by one makes 24 floats.
      int mesh_size = ((gridCols + 1) * (gridRows + 1)) << 1;
      state.firstBuffer = new float[mesh_size];
      // secondBuffer exists only with a base filter. It holds the control points after passing
      // through the base. transformPoints reads it when present, and otherwise reads firstBuffer.
      if ( !hasBase() )
         state.secondBuffer = null;
      else
         state.secondBuffer = new float[mesh_size];
      return state;
   }

   @Override
   public final void interpolate(Solver solver, FilterState state)
      throws Exception
   {
      BlendProbeState pstate = (BlendProbeState) state;
      // When the shape cannot be evaluated the method returns at once. firstBuffer, invalid and
      // weight then keep the values from the previous pass.
      if ( !shape.canEvaluate(solver) )
         return;

      int count = (gridCols + 1) * (gridRows + 1);
      boolean[] clipped = clippedFlag;
      // The shared slot is reset before use so that a clip recorded by an earlier call does not
      // carry into this one.
      clipped[0] = false;
      // firstBuffer goes to DeformUtil together with controlPoints. It is the array that
      // solveInverse later sends through the base, and the one transformPoints reads when there is
      // no base.
      DeformUtil.transformPoints(solver, shape, clipped, count, controlPoints, pstate.firstBuffer);
      // The slot's value after the transform becomes invalid. A BoxGridFilter that uses this
      // filter as its base checks that flag in its own solveInverse.
      state.invalid = clipped[0];

      // The ternary keeps computeWeight from being called with a null restValues.
      state.weight = (restValues ==
         null) ? 1f : DeformUtil.computeWeight(solver, shape, clipped, restValues);
   }

   @Override
   public final void solveInverse(Solver solver, FilterState state)
   {
      // active starts true and is cleared whenever the base cannot be used. Without a base, the
      // applied weight is simply the weight from interpolate.
      BlendProbeState bstate = (BlendProbeState) state;
      bstate.active = true;
      if ( !hasBase() )
      {
         bstate.appliedWeight = bstate.weight;
      }
      else
      {
         FilterRef ref = dependency;
         // The row lookup is cached after the first solveInverse, so findRow runs only once per state.
         if ( bstate.baseIndex == (-2) )
            bstate.baseIndex = solver.findRow(ref);
         int indexBase = bstate.baseIndex;
         // A negative index means no usable base row. The state is switched off, and the message
         // is logged each time this branch runs.
         if ( indexBase < 0 )
         {
            ConsoleLog.logFormat("Not supported base :: %s", ref);
            bstate.active = false;
         }
         else
         {
            // solver.rows and solver.outputs share one index, so the same index yields both the
            // base filter and its state.
            DeformFilter baseFilter = (DeformFilter) solver.rows.get(indexBase);
            FilterState baseState = (FilterState) solver.outputs.get(bstate.baseIndex);
            // The base's state is read as it stands. The base must therefore be solved earlier in
            // the pass for its active, invalid, scale and appliedWeight to be current.
            if ( (baseFilter == null) || !baseState.active || (baseState.invalid) )
            {
               bstate.active = false;
            }
            else
            {
               bstate.scale = baseState.scale;
               // Weights multiply along the chain. A base applied at 0.5 with this filter's weight
               // at 0.8 gives 0.4.
               bstate.appliedWeight = baseState.appliedWeight * bstate.weight;

               float[] intermediate = bstate.firstBuffer;
               float[] result = bstate.secondBuffer;
               int count = (gridCols + 1) * (gridRows + 1);
               // Runs this filter's own control points through the base deformation into
               // secondBuffer. This is the grid that transformPoints later interpolates.
               baseFilter.transformPoints(baseState, intermediate, result, count);
               bstate.active = true;
            }
         }
      }
   }

   @Override
   public final void transformPoints(FilterState bstate, float[] src, float[] dst, int count)
   {
      // Affine frame terms. They are filled on the first point that falls outside the grid and
      // stay zero when every point is inside.
      boolean inite = false;
      float yaxisX = 0;
      float yaxisY = 0;
      float originX = 0;
      float originY = 0;
      float xaxisX = 0;
      float xaxisY = 0;

      float[] grids = ((BlendProbeState) bstate).secondBuffer;
      if ( grids == null )
         grids = ((BlendProbeState) bstate).firstBuffer;
      int rows__ = gridRows;
      int cols__ = gridCols;
      float[] vary = grids;

      // n counts floats, two per point, so i always points at an x value.
      for ( int i = 0, n = (count << 1); i < n; i += 2 )
      {
         float x = src[i];
         float y = src[i + 1];
         float colsF = cols__;
         float gx = x * colsF;
         float rowsF = rows__;
         float gy = y * rowsF;
         // Inside means 0 <= gx < gridCols and 0 <= gy < gridRows, so x and y lie in [0, 1). A
         // point exactly at x = 1 or y = 1 takes the outside path.
         if ( !(gx < 0) && !(gy < 0) && !(colsF <= gx) && !(rowsF <= gy) )
         {
            // inside the grid: interpolate within the triangle of the cell
            int cx = (int) gx;
            float dx = gx - cx;
            int cy = (int) gy;
            float dy = gy - cy;
            int stride = cols__ + 1;
            // Example with 2 columns and 2 rows: x = 0.6 and y = 0.3 give gx = 1.2 and gy = 0.6.
            // That is cell (1, 0) with dx = 0.2 and dy = 0.6. stride is 3, so k0 = 2, the start of
            // vertex (1, 0).
            int k0 = (cy * stride + cx) << 1;
            // The diagonal dx + dy = 1 splits the cell into two triangles. In this one the weights
            // are w on (cx, cy), dx on (cx + 1, cy) and dy on (cx, cy + 1). The example gives w =
            // 0.2, so the result is 0.2, 0.2 and 0.6 of those vertices.
            if ( (dx + dy) < 1 )
            {
               float w = 1 - dx - dy;
               // k is the vertex one row further on, stride vertices after k0.
               int k = (stride << 1) + k0;
               dst[i] = vary[k] * dy + (vary[k0 + 2] * dx + vary[k0] * w);
               dst[i + 1] = vary[k + 1] * dy + (vary[k0 + 3] * dx + vary[k0 + 1] * w);
            }
            else
            {
               // In this triangle the weights are 1 - dy on (cx + 1, cy), 1 - dx on (cx, cy + 1)
               // and dx + dy - 1 on (cx + 1, cy + 1). They sum to 1: dx = 0.75 and dy = 0.5 give
               // 0.5, 0.25 and 0.25.
               int k = (stride << 1) + k0;
               float w = dx - 1 + dy;
               float rx = 1 - dx;
               float ry = 1 - dy;
               dst[i] = vary[k0 + 2] * ry + (vary[k] * rx + vary[k + 2] * w);
               dst[i + 1] = vary[k0 + 3] * ry + (vary[k + 1] * rx + vary[k + 3] * w);
            }
         }
         else
         {
            int stride = cols__ + 1;
            // The frame is built at most once per call, on the first outside point, and reused for
            // the rest of the batch. Each transformPoints call rebuilds it from the current grid.
            if ( !inite )
            {
               // approximate the whole grid by an affine frame built from its four corners
               float grid_x0y0_x = vary[0];
               // Corner offsets: vertex (gridCols, 0) starts at gridCols * 2, (0, gridRows) at
               // gridRows * stride * 2, and (gridCols, gridRows) at (gridRows * stride + gridCols)
               // * 2.
               int k10 = cols__ << 1;
               float grid_x1y0_x = vary[k10];
               int rowBase = rows__ * stride;
               int k01 = rowBase << 1;
               float grid_x0y1_x = vary[k01];
               int k11 = (rowBase + cols__) << 1;
               float grid_x1y1_x = vary[k11];
               float stencilCenterX = (grid_x0y0_x + grid_x1y0_x + grid_x0y1_x + grid_x1y1_x) * 0.25f;
               float grid_x0y0_y = vary[1];
               float grid_x1y0_y = vary[k10 + 1];
               float grid_x0y1_y = vary[k01 + 1];
               float grid_x1y1_y = vary[k11 + 1];
               float diag1X = grid_x1y1_x - grid_x0y0_x;
               float diag1Y = grid_x1y1_y - grid_x0y0_y;
               float diag2X = grid_x1y0_x - grid_x0y1_x;
               float diag2Y = grid_x1y0_y - grid_x0y1_y;
               // xaxis is the mean of the two edges running from column 0 to the last column, and
               // yaxis the mean of the two edges running from row 0 to the last row. origin is
               // placed so that frame(u, v) = origin + u * xaxis + v * yaxis maps (0.5, 0.5) to
               // the corners' centre. Corners (0,0), (1,0), (0,1) and (1,1) give xaxis (1, 0),
               // yaxis (0, 1) and origin (0, 0), which is the identity.
               xaxisX = (diag1X + diag2X) * 0.5f;
               xaxisY = (diag1Y + diag2Y) * 0.5f;
               yaxisX = (diag1X - diag2X) * 0.5f;
               yaxisY = (diag1Y - diag2Y) * 0.5f;
               originX = stencilCenterX - (xaxisX + yaxisX) * 0.5f;
               originY = (grid_x0y0_y + grid_x1y0_y + grid_x0y1_y + grid_x1y1_y) * 0.25f - (xaxisY + yaxisY) * 0.5f;
               inite = true;
            }
            // near the grid: blend between the grid border and the affine frame
            if ( (-2) < x && x < 3 && (-2) < y && y < 3 )
            {
               // Each band piece spans from the grid border out to distance 2 in normalized units.
               // It has local dx and dy running 0 to 1 and is split on dx + dy = 1 in the same way
               // as an inner cell.
               if ( x <= 0 )
               {
                  if ( y <= 0 )
                  {
                     float grid_x0y0_x = vary[0];
                     float grid_x0y0_y = vary[1];
                     // This corner square runs from (-2, -2) to (0, 0). Its corners are frame(-2,
                     // 0), frame(0, -2), frame(-2, -2) and the real vertex (0, 0), so dx and dy
                     // both reach 1 at that vertex.
                     float grid_x0y0sx_x = originX - xaxisX * 2;
                     float grid_x0y0sx_y = originY - xaxisY * 2;
                     float stepX = yaxisX * 2;
                     float grid_x0y0sy_x = originX - stepX;
                     float stepY = yaxisY * 2;
                     float grid_x0y0sy_y = originY - stepY;
                     float grid_x0y0s__x = grid_x0y0sx_x - stepX;
                     float grid_x0y0s__y = grid_x0y0sx_y - stepY;
                     float dx = (x - (-2)) * 0.5f;
                     float dy = (y - (-2)) * 0.5f;
                     if ( (dx + dy) <= 1 )
                     {
                        dst[i] = HexFormatter.interpolate(grid_x0y0sx_x, grid_x0y0s__x, dy, HexFormatter.interpolate(grid_x0y0sy_x, grid_x0y0s__x, dx, grid_x0y0s__x));
                        dst[i + 1] = HexFormatter.interpolate(grid_x0y0sx_y, grid_x0y0s__y, dy, HexFormatter.interpolate(grid_x0y0sy_y, grid_x0y0s__y, dx, grid_x0y0s__y));
                     }
                     else
                     {
                        float dxr = 1 - dx;
                        float dyr = 1 - dy;
                        // At x = y = 0, dxr and dyr are 0, so the x result is exactly grid_x0y0_x.
                        // The y result combines the matching y terms through
                        // HexFormatter.interpolate.
                        dst[i] = (grid_x0y0sy_x - grid_x0y0_x) * dyr + ((grid_x0y0sx_x - grid_x0y0_x) * dxr + grid_x0y0_x);
                        dst[i + 1] = HexFormatter.interpolate(grid_x0y0sy_y, grid_x0y0_y, dyr, HexFormatter.interpolate(grid_x0y0sx_y, grid_x0y0_y, dxr, grid_x0y0_y));
                     }
                  }
                  else if ( 1 <= y )
                  {
                     int k = (stride * rows__) << 1;
                     float grid_x0y1_x = vary[k];
                     float grid_x0y1_y = vary[k + 1];
                     // This corner square runs from (-2, 1) to (0, 3). Its corners are frame(-2,
                     // 1), frame(0, 3), frame(-2, 3) and the real vertex (0, gridRows). dy = (y -
                     // 1) * 0.5 is 0 on the border at y = 1 and 1 at y = 3.
                     float grid_c0_x = originX - xaxisX * 2;
                     float grid_x0y1sx_x = yaxisX * 1 + grid_c0_x;
                     float grid_c0_y = originY - xaxisY * 2;
                     float grid_x0y1sx_y = yaxisY * 1 + grid_c0_y;
                     float stepX = yaxisX * 3;
                     float grid_x0y1sy_x = originX + stepX;
                     float stepY = yaxisY * 3;
                     float grid_x0y1sy_y = originY + stepY;
                     float grid_x0y1s__x = grid_c0_x + stepX;
                     float grid_x0y1s__y = grid_c0_y + stepY;
                     float dx = (x - (-2)) * 0.5f;
                     float dy = (y - (1)) * 0.5f;
                     if ( (dx + dy) <= 1 )
                     {
                        dst[i] = HexFormatter.interpolate(grid_x0y1s__x, grid_x0y1sx_x, dy, HexFormatter.interpolate(grid_x0y1_x, grid_x0y1sx_x, dx, grid_x0y1sx_x));
                        dst[i + 1] = HexFormatter.interpolate(grid_x0y1s__y, grid_x0y1sx_y, dy, HexFormatter.interpolate(grid_x0y1_y, grid_x0y1sx_y, dx, grid_x0y1sx_y));
                     }
                     else
                     {
                        float dxr = 1 - dx;
                        float dyr = 1 - dy;
                        dst[i] = (grid_x0y1_x - grid_x0y1sy_x) * dyr + ((grid_x0y1s__x - grid_x0y1sy_x) * dxr + grid_x0y1sy_x);
                        dst[i + 1] = HexFormatter.interpolate(grid_x0y1_y, grid_x0y1sy_y, dyr, HexFormatter.interpolate(grid_x0y1s__y, grid_x0y1sy_y, dxr, grid_x0y1sy_y));
                     }
                  }
                  else
                  {
                     // This strip lies between x = -2 and the first column. row picks the edge
                     // segment from (0, row) to (0, row + 1), and l0 and l1 are frame(-2, row /
                     // gridRows) and frame(-2, (row + 1) / gridRows). With 4 rows, y = 0.6 gives
                     // row 2, dy 0.4 and rates 0.5 and 0.75. The clamp keeps nextRow within the
                     // grid if gy equals gridRows.
                     int row = (int) gy;
                     if ( row == rows__ )
                        row = rows__ - 1;
                     float dx = (x - (-2)) * 0.5f;
                     float rowF = row;
                     float dy = gy - rowF;
                     float rate1 = rowF / rowsF;
                     int nextRow = row + 1;
                     float rate2 = nextRow / rowsF;
                     // k0 and k1 index the first vertex of rows row and row + 1.
                     int k0 = (row * stride) << 1;
                     float grid_x0_x = vary[k0];
                     float grid_x0_y = vary[k0 + 1];
                     int k1 = (nextRow * stride) << 1;
                     float grid_x1_x = vary[k1];
                     float grid_x1_y = vary[k1 + 1];
                     float grid_c0_x = originX - xaxisX * 2;
                     float grid_l0_x = rate1 * yaxisX + grid_c0_x;
                     float grid_c0_y = originY - xaxisY * 2;
                     float grid_l0_y = rate1 * yaxisY + grid_c0_y;
                     float grid_l1_x = rate2 * yaxisX + grid_c0_x;
                     float grid_l1_y = rate2 * yaxisY + grid_c0_y;
                     if ( (dx + dy) <= 1 )
                     {
                        dst[i] = HexFormatter.interpolate(grid_l1_x, grid_l0_x, dy, HexFormatter.interpolate(grid_x0_x, grid_l0_x, dx, grid_l0_x));
                        dst[i + 1] = HexFormatter.interpolate(grid_l1_y, grid_l0_y, dy, HexFormatter.interpolate(grid_x0_y, grid_l0_y, dx, grid_l0_y));
                     }
                     else
                     {
                        float dxr = 1 - dx;
                        float dyr = 1 - dy;
                        dst[i] = (grid_x0_x - grid_x1_x) * dyr + ((grid_l1_x - grid_x1_x) * dxr + grid_x1_x);
                        dst[i + 1] = HexFormatter.interpolate(grid_x0_y, grid_x1_y, dyr, HexFormatter.interpolate(grid_l1_y, grid_x1_y, dxr, grid_x1_y));
                     }
                  }
               }
               else if ( 1 <= x )
               {
                  if ( y <= 0 )
                  {
                     int k = cols__ << 1;
                     float grid_x1y0_x = vary[k];
                     float grid_x1y0_y = vary[k + 1];
                     // This corner square runs from (1, -2) to (3, 0). Its corners are frame(1,
                     // -2), frame(3, -2), frame(3, 0) and the real vertex (gridCols, 0). Here dx =
                     // 0 lies on the border at x = 1, the reverse of the left side.
                     float grid_c0_x = xaxisX * 3 + originX;
                     float grid_c0_y = xaxisY * 3 + originY;
                     float stepX = yaxisX * 2;
                     float grid_x1y0sx_x = xaxisX * 1 + originX - stepX;
                     float stepY = yaxisY * 2;
                     float grid_x1y0sx_y = xaxisY * 1 + originY - stepY;
                     float grid_x1y0s__x = grid_c0_x - stepX;
                     float grid_x1y0s__y = grid_c0_y - stepY;
                     float dx = (x - (1)) * 0.5f;
                     float dy = (y - (-2)) * 0.5f;
                     if ( (dx + dy) <= 1 )
                     {
                        dst[i] = HexFormatter.interpolate(grid_x1y0_x, grid_x1y0sx_x, dy, HexFormatter.interpolate(grid_x1y0s__x, grid_x1y0sx_x, dx, grid_x1y0sx_x));
                        dst[i + 1] = HexFormatter.interpolate(grid_x1y0_y, grid_x1y0sx_y, dy, HexFormatter.interpolate(grid_x1y0s__y, grid_x1y0sx_y, dx, grid_x1y0sx_y));
                     }
                     else
                     {
                        float dxr = 1 - dx;
                        float dyr = 1 - dy;
                        dst[i] = (grid_x1y0s__x - grid_c0_x) * dyr + ((grid_x1y0_x - grid_c0_x) * dxr + grid_c0_x);
                        dst[i + 1] = HexFormatter.interpolate(grid_x1y0s__y, grid_c0_y, dyr, HexFormatter.interpolate(grid_x1y0_y, grid_c0_y, dxr, grid_c0_y));
                     }
                  }
                  else if ( 1 <= y )
                  {
                     int k = (stride * rows__ + cols__) << 1;
                     float grid_x1y1_x = vary[k];
                     float grid_x1y1_y = vary[k + 1];
                     // This corner square runs from (1, 1) to (3, 3). Its corners are frame(3, 1),
                     // frame(1, 3), frame(3, 3) and the real vertex (gridCols, gridRows).
                     float grid_c0_x = xaxisX * 3 + originX;
                     float grid_x1y1sx_x = yaxisX * 1 + grid_c0_x;
                     float grid_c0_y = xaxisY * 3 + originY;
                     float grid_x1y1sx_y = yaxisY * 1 + grid_c0_y;
                     float stepX = yaxisX * 3;
                     float grid_x1y1sy_x = xaxisX * 1 + originX + stepX;
                     float stepY = yaxisY * 3;
                     float grid_x1y1sy_y = xaxisY * 1 + originY + stepY;
                     float grid_x1y1s__x = grid_c0_x + stepX;
                     float grid_x1y1s__y = grid_c0_y + stepY;
                     float dx = (x - (1)) * 0.5f;
                     float dy = (y - (1)) * 0.5f;
                     if ( (dx + dy) <= 1 )
                     {
                        dst[i] = HexFormatter.interpolate(grid_x1y1sy_x, grid_x1y1_x, dy, HexFormatter.interpolate(grid_x1y1sx_x, grid_x1y1_x, dx, grid_x1y1_x));
                        dst[i + 1] = HexFormatter.interpolate(grid_x1y1sy_y, grid_x1y1_y, dy, HexFormatter.interpolate(grid_x1y1sx_y, grid_x1y1_y, dx, grid_x1y1_y));
                     }
                     else
                     {
                        float dxr = 1 - dx;
                        float dyr = 1 - dy;
                        dst[i] = (grid_x1y1sx_x - grid_x1y1s__x) * dyr + ((grid_x1y1sy_x - grid_x1y1s__x) * dxr + grid_x1y1s__x);
                        dst[i + 1] = HexFormatter.interpolate(grid_x1y1sx_y, grid_x1y1s__y, dyr, HexFormatter.interpolate(grid_x1y1sy_y, grid_x1y1s__y, dxr, grid_x1y1s__y));
                     }
                  }
                  else
                  {
                     // This is the mirror of the left strip. The segment runs from (gridCols, row)
                     // to (gridCols, row + 1), the frame points lie at x = 3, and dx grows outward
                     // from the border.
                     int row = (int) gy;
                     if ( row == rows__ )
                        row = rows__ - 1;
                     float dx = (x - (1)) * 0.5f;
                     float rowF = row;
                     float dy = gy - rowF;
                     float rate1 = rowF / rowsF;
                     int nextRow = row + 1;
                     float rate2 = nextRow / rowsF;
                     int k0 = (row * stride + cols__) << 1;
                     float grid_x0_x = vary[k0];
                     float grid_x0_y = vary[k0 + 1];
                     int k1 = (nextRow * stride + cols__) << 1;
                     float grid_x1_x = vary[k1];
                     float grid_x1_y = vary[k1 + 1];
                     float grid_c0_x = xaxisX * 3 + originX;
                     float grid_l0_x = rate1 * yaxisX + grid_c0_x;
                     float grid_c0_y = xaxisY * 3 + originY;
                     float grid_l0_y = rate1 * yaxisY + grid_c0_y;
                     float grid_l1_x = rate2 * yaxisX + grid_c0_x;
                     float grid_l1_y = rate2 * yaxisY + grid_c0_y;
                     if ( (dx + dy) <= 1 )
                     {
                        dst[i] = HexFormatter.interpolate(grid_x1_x, grid_x0_x, dy, HexFormatter.interpolate(grid_l0_x, grid_x0_x, dx, grid_x0_x));
                        dst[i + 1] = HexFormatter.interpolate(grid_x1_y, grid_x0_y, dy, HexFormatter.interpolate(grid_l0_y, grid_x0_y, dx, grid_x0_y));
                     }
                     else
                     {
                        float dxr = 1 - dx;
                        float dyr = 1 - dy;
                        dst[i] = (grid_l0_x - grid_l1_x) * dyr + ((grid_x1_x - grid_l1_x) * dxr + grid_l1_x);
                        dst[i + 1] = HexFormatter.interpolate(grid_l0_y, grid_l1_y, dyr, HexFormatter.interpolate(grid_x1_y, grid_l1_y, dxr, grid_l1_y));
                     }
                  }
               }
               else if ( y <= 0 )
               {
                  // Reached for 0 < x < 1 below y = 0. col picks the segment from (col, 0) to (col
                  // + 1, 0), l0 and l1 are frame(col / gridCols, -2) and frame((col + 1) /
                  // gridCols, -2), and dy = (y + 2) * 0.5 is 1 on the border.
                  int col = (int) gx;
                  if ( col == cols__ )
                     col = cols__ - 1;
                  float colF = col;
                  float dx = gx - colF;
                  float dy = (y - (-2)) * 0.5f;
                  float rate1 = colF / colsF;
                  int nextCol = col + 1;
                  float rate2 = nextCol / colsF;
                  int k0 = col << 1;
                  float grid_x0_x = vary[k0];
                  float grid_x0_y = vary[k0 + 1];
                  int k1 = nextCol << 1;
                  float grid_x1_x = vary[k1];
                  float grid_x1_y = vary[k1 + 1];
                  float stepX = yaxisX * 2;
                  float grid_l0_x = rate1 * xaxisX + originX - stepX;
                  float stepY = yaxisY * 2;
                  float grid_l0_y = rate1 * xaxisY + originY - stepY;
                  float grid_l1_x = rate2 * xaxisX + originX - stepX;
                  float grid_l1_y = rate2 * xaxisY + originY - stepY;
                  if ( (dx + dy) <= 1 )
                  {
                     dst[i] = HexFormatter.interpolate(grid_x0_x, grid_l0_x, dy, HexFormatter.interpolate(grid_l1_x, grid_l0_x, dx, grid_l0_x));
                     dst[i + 1] = HexFormatter.interpolate(grid_x0_y, grid_l0_y, dy, HexFormatter.interpolate(grid_l1_y, grid_l0_y, dx, grid_l0_y));
                  }
                  else
                  {
                     float dxr = 1 - dx;
                     float dyr = 1 - dy;
                     dst[i] = (grid_l1_x - grid_x1_x) * dyr + ((grid_x0_x - grid_x1_x) * dxr + grid_x1_x);
                     dst[i + 1] = HexFormatter.interpolate(grid_l1_y, grid_x1_y, dyr, HexFormatter.interpolate(grid_x0_y, grid_x1_y, dxr, grid_x1_y));
                  }
               }
               else if ( 1 <= y )
               {
                  // Reached for 0 < x < 1 at y >= 1. The segment comes from the last row, starting
                  // at rowBase = stride * gridRows, and the frame points lie at y = 3.
                  int col = (int) gx;
                  if ( col == cols__ )
                     col = cols__ - 1;
                  float colF = col;
                  float dx = gx - colF;
                  float dy = (y - (1)) * 0.5f;
                  float rate1 = colF / colsF;
                  int nextCol = col + 1;
                  float rate2 = nextCol / colsF;
                  int rowBase = stride * rows__;
                  int k0 = (col + rowBase) << 1;
                  float grid_x0_x = vary[k0];
                  float grid_x0_y = vary[k0 + 1];
                  int k1 = (nextCol + rowBase) << 1;
                  float grid_x1_x = vary[k1];
                  float grid_x1_y = vary[k1 + 1];
                  float stepX = yaxisX * 3;
                  float grid_l0_x = rate1 * xaxisX + originX + stepX;
                  float stepY = yaxisY * 3;
                  float grid_l0_y = rate1 * xaxisY + originY + stepY;
                  float grid_l1_x = rate2 * xaxisX + originX + stepX;
                  float grid_l1_y = rate2 * xaxisY + originY + stepY;
                  if ( (dx + dy) <= 1 )
                  {
                     dst[i] = HexFormatter.interpolate(grid_l0_x, grid_x0_x, dy, HexFormatter.interpolate(grid_x1_x, grid_x0_x, dx, grid_x0_x));
                     dst[i + 1] = HexFormatter.interpolate(grid_l0_y, grid_x0_y, dy, HexFormatter.interpolate(grid_x1_y, grid_x0_y, dx, grid_x0_y));
                  }
                  else
                  {
                     float dxr = 1 - dx;
                     float dyr = 1 - dy;
                     dst[i] = (grid_x1_x - grid_l1_x) * dyr + ((grid_l0_x - grid_l1_x) * dxr + grid_l1_x);
                     dst[i + 1] = HexFormatter.interpolate(grid_x1_y, grid_l1_y, dyr, HexFormatter.interpolate(grid_l0_y, grid_l1_y, dxr, grid_l1_y));
                  }
               }
               else
               {
                  // Reached only when none of the band tests match. dst is left unwritten for this
                  // point.
                  System.err.printf("error calc : %.4f , %.4f\t\t\t\t\t@@BDBoxGrid\n", x, y);
               }
            }
            else
            {
               // far from the grid: use the affine frame only
               dst[i] = y * yaxisX + (x * xaxisX + originX);
               dst[i + 1] = y * yaxisY + (x * xaxisY + originY);
            }
         }
      }
   }
}
