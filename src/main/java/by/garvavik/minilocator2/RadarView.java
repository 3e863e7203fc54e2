/*
 * A compass-style radar view. The caller passes in its position, heading, range and a list of
 * points through setters and setPoints. Then onDraw computes each point's great-circle distance
 * and azimuth. Points within range are drawn as tinted icons, points beyond it as dots on the rim,
 * and front-sector points are listed with leader lines. PaintsInit builds the paints and the
 * target-arrow path from the measured centre, and onDraw calls it again whenever that centre
 * moves. Distances, azimuths and the nearest-point fields are written during each draw and read
 * back through getters.
 */
package by.garvavik.minilocator2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;

public class RadarView extends View {

	private Paint textPaint, radarNet, pointRadar, aniPaint, markerPaint;
	private Paint iconPaint, redPaint, greenPaint, arrowPaint;
	private String northString, westString, eastString, southString;
	/**
	 * Azimuth of each point in whole degrees clockwise from north, refilled by every onDraw.
	 */
	private long[] p_azimuts;
	private boolean ShowArrow=true;
	private boolean ArrowCenter = true, HideMarks = false, FillArrow = true, ArrowTransparent = false;
	private float arrowZoom = 5;
	/**
	 * Stored and returned by their accessors only; drawing does not read them.
	 */
	float pitch=0, roll=0;
	private Path ar;
	/**
	 * Palette from R.array.ricon_colors; the colour indices passed to setPoints select entries
	 * from it.
	 */
	private int[] colors;
	private MiniColorTheme miniColorTheme;

	private float accuracy = 0;
	/**
	 * Earth radius in metres, which turns the angular distance into metres.
	 */
	private int Rterra = 6372795;
	private float bearing, movDelta;
	/**
	 * A value of -1 means no target is chosen, and onDraw then sets it to the nearest point.
	 */
	private int TargetIndex = -1;
	private int p_count = 0;
	public String min_name, min_caption;
	public long min_az;
	public int ZOOM_IN = 1, ZOOM_OUT = 2, ROTATE_LEFT = 3, ROTATE_RIGHT = 4;
	/**
	 * Any non-zero value makes onDraw add the moving stripes and the range scale bar.
	 */
	int MODE = 0;
	private double latitude, longitude, p_lats[], p_lngs[];
    private String p_names[], p_caps[];
	private long p_distances[];
	private PorterDuffColorFilter p_colorfilters[];
 	private int p_imgs[], p_colors[];
	/**
	 * Radar range in metres, mapped onto the radius my; initRadarView sets it to 300.
	 */
	private int def_distance, textHeight;
	int mfsumm = 0, mfnum = 0;
	/**
	 * Holds -1 until a draw with at least one point has run.
	 */
	public long min_dist = -1;
	/**
	 * When false, onDraw returns at once and nothing is drawn.
	 */
	public boolean RefreshON = true;
	// radar centre used by the last paint initialisation
	private int px = 0, py = 0;
	
	
	/**
	 * Icons decoded from R.array.radar_icons; each entry of p_imgs is an index into this array.
	 */
	Bitmap[] bmpArr;

	// screen offsets, distances and names of the points shown in the front sector
	float  xcs[], ycs[], xylen[];
	/**
	 * nums holds the front-sector indices sorted by descending distance, and csimgs the icon index
	 * of each entry.
	 */
	int[] csimgs, nums;
	String[] csnames;
	/**
	 * Number of front-sector entries filled during the last draw.
	 */
	int cscount;


	public RadarView(Context context) {
		super(context);
		initRadarView();
	}
	public RadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRadarView();
	}
	public RadarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initRadarView();
	}
	public int getTargetIndex() {
 		return TargetIndex;
	}
	
	
	public void setTargetIndex(int TargetIndex) {
		this.TargetIndex=TargetIndex;
	}

	public void setMode(int MODE) {
		this.MODE=MODE;
	}
	
	
	public void setBearing(float bearing) {
		this.bearing=bearing;
	}
	public void setDelta(float movement) {
		this.movDelta=movement;
	}

	
	public void setLocation(double latitude, double longitude) {
		this.longitude=longitude;
		this.latitude=latitude;
	}	
	
	/**
	 * Index of the nearest point found in the last draw that had points.
	 */
	private int  Target =0;
	public int getm_Target() {
		return Target;
	}
	
	public void setDistance(int distance) {
		this.def_distance=distance;	
	}
	public int getDistance() {
		return def_distance;	
	}	
	

	public long[] getP_azimuts() {
		return p_azimuts;
	}

	/**
	 * Copies the first count entries, so every input array needs at least count elements. Each
	 * colour index is made non-negative, and anything above 24 becomes 0; for example -5 gives 5
	 * and 30 gives 0. The result is also written back into the caller's colors array. The
	 * front-sector buffers are resized to count.
	 */
	public void setPoints(double[] lats, double[] lngs, int[] imgs, int count, String[] names, int[] colors, String[] caps) {
		p_count = count;
		p_lngs = new double[p_count];
		p_colorfilters = new PorterDuffColorFilter[p_count];
		p_lats = new double[p_count];
		p_colors = new int[p_count];
		p_imgs = new int[p_count];
		p_names = new String[p_count];
        p_caps = new String[p_count];
		p_distances =new long[p_count];
        p_azimuts = new long[p_count];
		for (int j=0;j<p_count;j++)
		{		
			p_lngs[j] = lngs[j];
			p_lats[j] = lats[j];
			p_imgs[j] = imgs[j];
			
			p_names[j] = names[j];
			colors[j]= Math.abs(colors[j]);	
			if (colors[j]>24) {colors[j]=0;};
			p_colors[j]= colors[j];
			// The parameter shadows the palette field, so this.colors is needed here; SRC_ATOP
			// tints only the icon's opaque pixels.
			p_colorfilters[j] = new PorterDuffColorFilter(this.colors[p_colors[j]],PorterDuff.Mode.SRC_ATOP);
			p_caps[j] = caps[j];
		}

		xcs = new float[count];
		ycs = new float[count];
		xylen = new float[count];

		cscount = 0;
		csnames = new String[count];
		nums = new int[count];
		csimgs = new int[count];
	}

	public boolean isShowArrow()
	{
		return ShowArrow;
	}

	public void setShowArrow(boolean t) {
		ShowArrow=t;
	}

	public void setAccuracy(float accuracy)
	{
		this.accuracy=accuracy;

	}

	public float getBearing() {
		return bearing;
	}

	public float getPitch() {
		return pitch;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}
	public float getRoll() {
		return roll;
	}
	public void setRoll(float roll) {
		this.roll = roll;
	}
	
	/**
	 * Returns null for idx >= p_count and always gives altitude 0.
	 */
	public MiniCoords getTarget(final int idx) {
		if (idx>=p_count) {
			return null;
		}
		final String name = p_names[idx];
		final double lat = p_lats[idx];
		final double lon = p_lngs[idx];
		final int alt = 0;
		final String info = p_caps[idx];
		final int color = p_colors[idx];
		final int iconIndex = p_imgs[idx];
		
		MiniCoords tgtCoord = new MiniCoords(name, lat, lon, alt, info, color,iconIndex);
		return tgtCoord;
	}
	
	public long[] getP_distances() {
		return p_distances;
	}

	public String[] getP_names() {
		return p_names;
	}

	public int getP_count() {
		return p_count;
	}

	/**
	 * Runs from every constructor; it only loads resources, because paints need the measured size
	 * and are built later.
	 */
	protected void initRadarView() {
		setFocusable(true);
 		def_distance=300;


		int i;
		Resources r =getResources();
		colors = getResources().getIntArray(R.array.ricon_colors);

		// The TypedArray is recycled once every icon resource id has been decoded.
		TypedArray ar = r.obtainTypedArray(R.array.radar_icons);
		bmpArr = new Bitmap[ar.length()];
		for (i = 0; i < ar.length(); i++) {
			bmpArr[i] =BitmapFactory.decodeResource(r, ar.getResourceId(i, -1));
		}
		ar.recycle();
	}

	/**
	 * textPaint is non-null only after a draw has built the paints. Before that, only the fields
	 * change, and the first onDraw picks them up.
	 */
	public void RefreshSettings(float arrowZoom, boolean ArrowCenter, boolean FillArrow, MiniColorTheme mcl)
	{

		this.arrowZoom = arrowZoom;
		this.ArrowCenter = ArrowCenter;
		this.FillArrow = FillArrow;
		miniColorTheme=mcl;
		if (textPaint!=null)
			PaintsInit();
		
	}

	/**
	 * px and py here are locals taken from the measured size, so the arrow path matches the
	 * current layout.
	 */
	public void PaintsInit()
	{
		int px = getMeasuredWidth() / 2;
		int py = getMeasuredHeight() / 2;

 		Resources r =getResources();
		int size = getResources().getDimensionPixelSize(R.dimen.myFontSize);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(r.getColor(R.color.text_color));
		textPaint.setTextSize(size);
		radarNet = new Paint(Paint.ANTI_ALIAS_FLAG);
		radarNet.setColor(Color.GREEN);
		radarNet.setStrokeWidth(1);
		radarNet.setTextSize(size);
		radarNet.setStyle(Paint.Style.STROKE);
		iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		redPaint.setColor(Color.RED);
		redPaint.setStrokeWidth(1);
		redPaint.setStyle(Paint.Style.STROKE);
		redPaint.setTextSize(size);
		greenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		greenPaint.setColor(Color.GREEN);
		greenPaint.setAlpha(128);
		greenPaint.setStrokeWidth(1);
		greenPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		greenPaint.setTextSize(size);
		pointRadar = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointRadar.setColor(Color.CYAN);
		pointRadar.setStrokeWidth(3);
		pointRadar.setStyle(Paint.Style.FILL);

		aniPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		aniPaint.setColor(Color.DKGRAY);
		aniPaint.setStrokeWidth(3);
		aniPaint.setStyle(Paint.Style.FILL);

		arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// In the layout editor no theme has been supplied, so a fixed green is used instead.
		if (!isInEditMode())
			arrowPaint.setColor(miniColorTheme.ArrowColor);
		else
			arrowPaint.setColor(Color.GREEN);
		arrowPaint.setStrokeWidth(5);
		if (!FillArrow) arrowPaint.setStyle(Paint.Style.STROKE);
		else arrowPaint.setStyle(Paint.Style.FILL);


		northString = r.getString(R.string.cardinal_north);
		eastString =  r.getString(R.string.cardinal_east);
		southString =  r.getString(R.string.cardinal_south);
		westString =  r.getString(R.string.cardinal_west);
		// The width of "yY" is used as the line height for all text layout.
		textHeight = (int) textPaint.measureText("yY");

		markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		markerPaint.setColor(r.getColor(R.color.marker_color));
		markerPaint.setStyle(Paint.Style.STROKE);

		// target arrow, pointing up from the radar centre
		ar = new Path();
		ar.moveTo(px, py);
		float dx=(float)(py/3.0),dz2=(float)(py/5.0);
 		dx*=arrowZoom; dz2*=arrowZoom;

 		 if (ArrowCenter)
 			ar.rMoveTo(0,-py*arrowZoom);
 		 else
 	 		ar.rMoveTo(0,-py);

 		ar.rLineTo(-dx, dx);
		ar.rLineTo(dz2, 0);
		ar.rLineTo(0, dx*4);
		ar.rLineTo((dx-dz2)*2, 0);
		ar.rLineTo(0, -dx*4);
		ar.rLineTo(dz2, 0);
		ar.rLineTo(-dx, -dx);

		ar.close();

	}
	
	private boolean isLandscape() {
	    return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	/**
	 * In portrait the view is square, with the smaller side on both edges; in landscape it keeps
	 * both sizes.
	 */
	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = measure(widthMeasureSpec);
		int height = measure(heightMeasureSpec);
		int d = Math.min(width, height);
		if (isLandscape()) setMeasuredDimension(width, height);
		else
			setMeasuredDimension(d,d);
	}
	
	/**
	 * UNSPECIFIED gives 200 px; EXACTLY and AT_MOST both take the spec size.
	 */
	private int measure(int measureSpec)
	{
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.UNSPECIFIED)
		{
			result = 200;
		} 		else
		{
			result = specSize;
		}
		return result;
	}
	@Override
	protected void onDraw(final Canvas canvas) {
		if (!RefreshON) return;
		int px = getMeasuredWidth()/2;
		int py = getMeasuredHeight()/2;

 		// Paints and arrow are rebuilt on the first draw and after any size change, because the
 		// arrow path is in absolute coordinates.
 		if (textPaint==null || this.px!=px || this.py!=py) {this.px=px; this.py=py; PaintsInit();}

		// The radar radius is the smaller half-dimension.
		int my = Math.min(this.px, this.py);

		int i;

		canvas.save();
		// Rotating by -bearing turns the compass card so that north stays on true north while the
		// heading changes.
		canvas.rotate(-bearing, this.px, this.py);


		int w_width = (int) textPaint.measureText("W");
		int str_x=this.px-w_width/2;

		int str_y=this.py-my + textHeight;
		cscount = 0;

		canvas.drawLine(this.px, this.py, this.px, this.py - my+textHeight*3, markerPaint);
		// There are 24 ticks, 15 degrees apart, for a full 360 degrees; steps 0, 6, 12 and 18
		// carry the N, E, S and W labels.
		for (i = 0; i < 24; i++) {
			canvas.drawLine(this.px, this.py - my, this.px, this.py - my+ 10, markerPaint);
			canvas.save();
			canvas.translate(0, textHeight);
			switch (i) {
				case 0:
					canvas.drawLine(this.px, textHeight*2, this.px-5, textHeight*3, markerPaint);
					canvas.drawLine(this.px, textHeight*2, this.px+5, textHeight*3, markerPaint);
					canvas.drawText(northString, str_x, str_y, textPaint);
					break;
				case 6:canvas.drawText(eastString,  str_x, str_y , textPaint);break;
				case 12:canvas.drawText(southString,  str_x, str_y , textPaint);break;
				case 18:canvas.drawText(westString,  str_x, str_y , textPaint);break;
				default:
					if (i%3==0) {
						textPaint.measureText(Integer.toString(i*15));
					}
			}
			canvas.restore();
			canvas.rotate(15, this.px, this.py);
		}
		canvas.restore();

		min_dist = -1;
		String itxt;
		double curr_angle;
		int def_distance = this.def_distance;

		if (p_count > 0) {
			int mint=0;
			for (i = 0; i < p_count; i++) {

				// Degrees are converted to radians for the standard bearing formula, where y and x
				// are the east and north components.
				double lat1 = latitude * Math.PI / 180;
				double lat2 = p_lats[i] * Math.PI / 180;
				double lon1 = longitude * Math.PI / 180;
				double lon2 = p_lngs[i] * Math.PI / 180;


				double dLon = lon2 - lon1;
				double y = Math.cos(lat2) * Math.sin(dLon);
				double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);

				// great-circle distance in metres
				double d = Math.atan2(Math.sqrt(Math.pow(y, 2) + Math.pow(x, 2)), Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) *  Math.cos(dLon)) * Rterra;
				// For a point to the north-east, x>0 and y>0, so atan gives -45 and azimuth
				// becomes 45. For a point to the north-west, atan gives 45 and azimuth becomes
				// 315. Adding 180 when x<0 covers southern directions.
				double GrPhi = (Math.toDegrees(Math.atan(-y / x)));

 				if (x < 0) {GrPhi +=180;}
 				double azimuth = GrPhi;
				// Wraps GrPhi to the signed range (-180, 180].
				GrPhi = (GrPhi+180) % 360 -180;

 				if (azimuth<0)	 	azimuth=  - azimuth; else
 				azimuth=  360 -azimuth ;


				// screen angle of the point, normalised to [0, 2*PI)
				curr_angle = - Math.toRadians(bearing + GrPhi);
				curr_angle -= Math.floor(curr_angle / (2 * Math.PI)) * (2 * Math.PI);
 				// GrPhi is reused as the screen angle in degrees for the sector test and the arrow
 				// rotation.
 				GrPhi = 180 * curr_angle / Math.PI;
 				int kx,ky;

 				p_azimuts[i]=Math.round(azimuth);

				// A strict comparison keeps the earlier index on ties.
				if ((min_dist < 0) ||  ( d< min_dist ) ) {
					min_dist = Math.round(d);
					min_name=p_names[i];
					min_az = Math.round(azimuth);
					min_caption =p_caps[i];
					mint=i;
				}

				if (d <= def_distance ) {

					// With a 300 m range, my=400 and d=150, rd is 200. Angle 0 gives (0,-200),
					// straight up, and π/2 gives (200,0), so angles run clockwise from up.
					double rd = d / def_distance * my;
 					kx = (int) Math.round(Math.cos(curr_angle - Math.PI / 2) * rd);
 					ky	= (int) Math.round(Math.sin(curr_angle - Math.PI / 2) * rd);
					float itheight = (float)(bmpArr[p_imgs[i]].getHeight()/2);
					float itwidth = (float)(bmpArr[p_imgs[i]].getWidth()/2);
 					iconPaint.setColorFilter(p_colorfilters[i]);

					canvas.drawBitmap(bmpArr[p_imgs[i]], this.px+kx-itwidth, this.py+ky-itheight, iconPaint);


					float grAngle = (float) GrPhi;
					// Only points within 45 degrees of straight ahead are added to the side list.
					if (grAngle < 45 || grAngle > 315) {
						xcs[cscount] =(int) Math.round(Math.cos(Math.toRadians(grAngle) - Math.PI / 2) * rd);
						ycs[cscount] =(int) Math.round(rd * Math.sin(Math.toRadians(grAngle) - Math.PI / 2));
  						// Rounds to 0.1 m, so 123.46 becomes 123.5.
  						xylen[cscount] = Math.round(d * 10) / 10f;
						csnames[cscount] = p_names[i];
						csimgs[cscount]=p_imgs[i];
						cscount++;

					}

				}
  
				// Out-of-range points appear as 5 px dots on the outer ring, in their direction.
				if (d >  def_distance) {

					kx = (int) Math.round(Math.cos(curr_angle - Math.PI / 2) * my);
					ky = (int) Math.round(Math.sin(curr_angle - Math.PI / 2) * my);
					canvas.drawCircle(this.px + kx, this.py + ky, 5, pointRadar);
				}
				p_distances[i]=Math.round(d);
				// The path points up, so rotating the canvas clockwise by the screen angle aims
				// the arrow at the target.
				if (TargetIndex==i && ShowArrow) {
					canvas.save();
					canvas.rotate((float)GrPhi, this.px, this.py);
					canvas.drawPath(ar, arrowPaint);
					canvas.restore();
				}
 			}
 			Target=mint;
  		}


		// With no target chosen yet, the nearest point becomes the target.
		if (TargetIndex == -1 && p_count > 0) TargetIndex = Target;

		// order the front-sector points by descending distance
		double maxm = 999999999, lastm;
		int j, mine=0;

   		for (i = 0; i < cscount; i++) {
			lastm = 0;
			for (j = 0; j < cscount; j++) {
				if (lastm <= xylen[j] && maxm > xylen[j]) { lastm = xylen[j]; mine = j; }
 				if (i > 0) {
 					if (lastm <= xylen[j] && maxm >= xylen[j] && j<nums[i-1]) {lastm = xylen[j]; mine=j;}
				}
 			}
 			nums[i]=mine; maxm = lastm;
		}
  		
 		// Entry i sits at y = 3·i·textHeight, six W widths right of the centre. It is joined to
 		// the point's position by a line and extended to the rim.
 		for (i = 1; i < cscount+1; i++) {
			int z=nums[i-1];
			canvas.drawLine(this.px + xcs[z], this.py + ycs[z], this.px + w_width * 6, textHeight*3*i, radarNet);
			canvas.drawLine(this.px + w_width * 6, textHeight*3*i, this.px + my,  textHeight*3*i, radarNet);

  			String d_txt=" m.";
  			float shownDist = xylen[z];
  			// Distances above 3000 m are shown in km to two decimals; 3456.7 gives 3.46 km.
  			if ( shownDist>3000) { shownDist=shownDist/10;  shownDist = (float) Math.round(shownDist) / 100;  d_txt=" km.";
  			}
  			itxt =  Float.toString(shownDist)+d_txt;
  			
			canvas.drawText(itxt, this.px + w_width * 6, textHeight*3*i, radarNet);
			canvas.drawText(csnames[z], this.px + w_width * 6, textHeight*3*i+textHeight, radarNet);
		}

		// The stripes shift with movDelta, and the bar from the centre to the rim stands for the
		// full range.
		if (MODE !=0)  {

			int distD = my/3;
			float ln=distD;
			float yy=this.py-movDelta;
			float st=(float)	textHeight*6, st2 = (float)(textHeight/5);
			for (i=-10;i<=10;i++) {
 				for (j=0;j<16;j++)  {
 					float yl = j*st2+st*i+yy;
 					canvas.drawLine(ln,yl,ln*2, yl+st/2,greenPaint);
 				}
 			}

			canvas.drawLine(this.px, this.py+30,this.px + my, this.py+30, radarNet);
			canvas.drawLine(this.px, this.py+30,this.px +15, this.py+30-5, radarNet);
			canvas.drawLine(this.px, this.py+30,this.px +15, this.py+30+5, radarNet);
			canvas.drawLine(this.px + my, this.py+30,this.px + my-15, this.py+30-5, radarNet);
			canvas.drawLine(this.px + my, this.py+30,this.px + my-15, this.py+30+5, radarNet);

			canvas.drawLine(this.px , this.py+60,this.px , this.py, radarNet);
			canvas.drawLine(this.px + my, this.py+60,this.px + my, this.py, radarNet);

			
			int dst =distD;
			if (def_distance >2000) {
 				// def_distance/100 is integer division, so 2550 is shown as 2.5 km.
 				Float stdm = (float) (Math.round(def_distance/100))/10;
 				canvas.drawText(Float.toString(stdm)+"km.",(float) this.px+ dst+ my/5, (float)this.py+30+textHeight, radarNet);
			} else
			{
	 			canvas.drawText(Integer.toString(def_distance)+"m.",(float) this.px+dst, (float)this.py+30+textHeight, radarNet);
			}
 
 		}

		// An accuracy of 0 shows "Scan.."; below half the range it is green, otherwise red.
		if (accuracy==0)  {
			canvas.drawText("Scan..",  (float) this.px-my+ w_width*2, (float)this.py+textHeight, redPaint);
		} else
		if (accuracy<def_distance/2)  {
			canvas.drawText("a: "+accuracy,  (float) this.px-my+ w_width*2, (float)this.py+textHeight, greenPaint);
		}else
  		      		
		{
			canvas.drawText("a: "+accuracy,  (float) this.px-my+ w_width*2, (float)this.py+textHeight, redPaint);
		}

		// The crosshair and rings at about a quarter, half, three quarters and the full radius are
		// drawn without the bearing rotation.
		canvas.drawLine(this.px-my, this.py, this.px + my, this.py, markerPaint);
		canvas.drawLine(this.px, this.py - my, this.px, this.py + my, markerPaint);
 		canvas.drawCircle(this.px, this.py, my/2+my/4, markerPaint);
		canvas.drawCircle(this.px, this.py, my/2-my/4, markerPaint);
		canvas.drawCircle(this.px, this.py, my/2, markerPaint);
		canvas.drawCircle(this.px, this.py, my-my/4, markerPaint);
		canvas.drawCircle(this.px, this.py, my, markerPaint);

	}
	
}
