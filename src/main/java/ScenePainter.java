/*
 * Simulates a set of bar magnets that turn under each other's pole forces and an external field,
 * and draws them. Each paint call clears an offscreen image, draws grey stripes showing the field
 * direction, and, while isRunning is set, computes a torque for every magnet before turning any of
 * them. It then draws each magnet and copies the image to the screen. MagnetCoords is the state
 * shared between paints, so each repaint, such as one from refreshScene, advances the simulation
 * by one step.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Random;

class ScenePainter extends Component {
	int sceneHeight = 400;
	int sceneWidth = 900;
	/**
	 * Only the first MagnetsCount rows are used, so MagnetsCount above 500 would overrun the
	 * array. Angles are in radians, and y is measured upward from the bottom of the scene.
	 */
	double[][] MagnetCoords = new double[500][4]; // x, y, angle, torque
	double MagnetSize = 20;
	double MagnetDistance = 20;
	double MagnetStrength = 20;
	double MagnetVibration = 0;
	int MagnetsCount = 40;
	/**
	 * The torque stored for this index always ends up zero, but random vibration is still added to
	 * its angle.
	 */
	int fixedMagnetNo = 1;
	double exFieldStrength = 9.9;
	double exFieldAngle = 0;

	BufferedImage bufferImage = null;
	Graphics2D bufferImageSurface = null;

	boolean isRunning = false; // controls animation

	int GridStyle = 0;

	public Dimension getPreferredSize() {
		return new Dimension(this.sceneWidth, this.sceneHeight);
	}
	void refreshScene() {
	        repaint();
	}
	public void paint(Graphics g){
	
		Graphics2D g2 = (Graphics2D) g;

	// ============= VARIABLE DECLARATIONS & SETUP ================= 	
	
		final double pi = 3.1415927;

		// The buffer is created on the first paint at the scene size and is then reused by every
		// later paint.
		if(bufferImage == null) {
		     bufferImage = (BufferedImage) createImage(this.sceneWidth, this.sceneHeight);
		     bufferImageSurface = bufferImage.createGraphics();
		 }

		// save original composite state
		Composite originalComposite = g2.getComposite();

	// ============= CLEAR THE CANVAS ================= 

		bufferImageSurface.setBackground(new Color(255,255,255));
		bufferImageSurface.clearRect(0, 0, this.sceneWidth, this.sceneHeight);

	// =============================== fill the background ===========================

		if (this.exFieldStrength > 0) {

		bufferImageSurface.setColor(new Color(200,200,200));
		int x0 = 0;
		int y0 = 0;
		// This folds the field angle into the range 0 to pi for the stripe cases below. For
		// example, exFieldAngle 0 gives 2pi, minus pi, which is pi (horizontal stripes), and pi/4
		// gives 3pi/4. Angles outside 0 to 2pi match no case, so no stripes are drawn.
		double a = 2*pi - this.exFieldAngle;
		if (a > pi) a -= pi;

		int diag = (int) Math.sqrt(Math.pow(this.sceneWidth,2)+Math.pow(this.sceneHeight,2));
		// For 900x400 the diagonal is 984, so a strength of 9.9 gives 984 / 29.9, about 32 pixels;
		// a stronger field packs the stripes closer.
		int stripeSpacing = (int) (diag / (20+this.exFieldStrength));

		if (a == 0 || a == pi) {
			while(y0<this.sceneHeight) {
				bufferImageSurface.drawLine(x0, y0, this.sceneWidth, y0);
				y0 += stripeSpacing;
			}
		}
		// Stripes start along the top edge and run down and to the right.
		if (a > 0 && a < pi*0.5) {
			x0 = 0;
			y0 = 0;
			while(x0<this.sceneWidth) {
				bufferImageSurface.drawLine(x0, y0, x0 + (int) (diag * Math.cos(a)), y0 + (int)(diag * Math.sin(a)));
				// Stepping by stripeSpacing / sin(a) along the top edge keeps the perpendicular gap between
				// stripes at stripeSpacing; the second loop below carries on down the left edge from where
				// y0 was left.
				x0 += (int) (stripeSpacing / Math.sin(a));
			}
			x0 = 0;
			while(y0<this.sceneHeight) {
				bufferImageSurface.drawLine(x0, y0, x0 + (int) (diag * Math.cos(a)), y0 + (int)(diag * Math.sin(a)));
				y0 += (int) (stripeSpacing / Math.cos(a));
			}
		}
		if (a == pi*0.5) {
			while(x0<this.sceneWidth) {
				bufferImageSurface.drawLine(x0, 0, x0, this.sceneHeight);
				x0 += stripeSpacing;
			}
		}
		// This mirrors the case above: stripes start from the right edge and run down and to the
		// left.
		if (a > pi*0.5 && a < pi) {
			x0 = this.sceneWidth;
			y0 = 0;
			while(x0>0) {
				bufferImageSurface.drawLine(x0, y0, x0 + (int) (diag * Math.cos(a)), y0 + (int)(diag * Math.sin(a)));
				x0 -= (int) (stripeSpacing / Math.sin(a));
			}
			x0 = this.sceneWidth;
			while(y0<this.sceneHeight) {
				bufferImageSurface.drawLine(x0, y0, x0 + (int) (diag * Math.cos(a)), y0 + (int)(diag * Math.sin(a)));
				// Here cos(a) is negative, so subtracting stripeSpacing / cos(a) moves y0 down the scene;
				// the step is the spacing measured along the left or right edge.
				y0 -= (int) (stripeSpacing / Math.cos(a));
			}
		}


		}

	
	// ================ CALCULATE THE TORQUE OF EACH MAGNET ========== 


		if (this.isRunning) {

		  // Every torque is computed from the current angles before the later loop rotates any
		  // magnet, so all magnets update together.
		  for (int i1 = 0; i1<this.MagnetsCount; ++i1) {			


		// -------- definition of torque --------------------------------


		    double T11 = 0;
		    double T12 = 0;
		    double T13 = 0;
		    double T14 = 0;
		    double T15 = 0;


		    // The two pole ends lie MagnetSize from the centre along the angle: the first pair is
		    // the positive end, drawn green, and the second pair is the negative end.
		    double x11 = this.MagnetCoords[i1][0] + Math.cos(this.MagnetCoords[i1][2])*this.MagnetSize;
		    double y11 = this.MagnetCoords[i1][1] + Math.sin(this.MagnetCoords[i1][2])*this.MagnetSize;
		    double x12 = this.MagnetCoords[i1][0] - Math.cos(this.MagnetCoords[i1][2])*this.MagnetSize;	
		    double y12 = this.MagnetCoords[i1][1] - Math.sin(this.MagnetCoords[i1][2])*this.MagnetSize;


		    for (int i2 = 0; i2<this.MagnetsCount; ++i2) {


		      if (i2 != i1 && i1 != this.fixedMagnetNo) {			

			double x21 = this.MagnetCoords[i2][0] + Math.cos(this.MagnetCoords[i2][2])*this.MagnetSize;
			double y21 = this.MagnetCoords[i2][1] + Math.sin(this.MagnetCoords[i2][2])*this.MagnetSize;
			double x22 = this.MagnetCoords[i2][0] - Math.cos(this.MagnetCoords[i2][2])*this.MagnetSize;	
			double y22 = this.MagnetCoords[i2][1] - Math.sin(this.MagnetCoords[i2][2])*this.MagnetSize;

			// Like poles are d11 and d12, and unlike poles are d13 and d14. Coinciding poles give
			// a zero distance and an infinite or NaN torque.
			double d11 = Math.sqrt(Math.pow(x21 - x11,2)+Math.pow(y21 - y11,2));
			double d12 = Math.sqrt(Math.pow(x22 - x12,2)+Math.pow(y22 - y12,2));
			double d13 = Math.sqrt(Math.pow(x21 - x12,2)+Math.pow(y21 - y12,2));
			double d14 = Math.sqrt(Math.pow(x22 - x11,2)+Math.pow(y22 - y11,2));

			double a11 = pi - (pi - this.MagnetCoords[i1][2]  + Math.atan2( y21 - y11, x21 - x11 ));
			double a12 = pi - (pi - this.MagnetCoords[i1][2] + pi  + Math.atan2( y22 - y12, x22 - x12 ));
			double a13 = pi - (pi - this.MagnetCoords[i1][2] + pi  + Math.atan2( y21 - y12, x21 - x12 ));
			double a14 = pi - (pi - this.MagnetCoords[i1][2]  + Math.atan2( y22 - y11, x22 - x11 ));

			// Each term is inverse-square with lever arm MagnetSize. Like-pole terms are added and
			// unlike-pole terms are subtracted.
			T11 += this.MagnetStrength/Math.pow(d11,2)*Math.sin(a11) * this.MagnetSize ;
			T12 += this.MagnetStrength/Math.pow(d12,2)*Math.sin(a12) * this.MagnetSize;
			T13 -= this.MagnetStrength/Math.pow(d13,2)*Math.sin(a13) * this.MagnetSize;
			T14 -= this.MagnetStrength/Math.pow(d14,2)*Math.sin(a14) * this.MagnetSize;

		       }

		    }

		    // This pulls the magnet toward the field angle. For angle 0, field pi/2, strength 9.9
		    // and MagnetStrength 20: 1 * 9.9 * 20 / 900, about 0.22.
		    if (i1 != fixedMagnetNo) 
			T15 += Math.sin(this.exFieldAngle - this.MagnetCoords[i1][2]) * this.exFieldStrength  * this.MagnetStrength / 900;

		    this.MagnetCoords[i1][3] = T11+T12+T13+T14+T15;

		  }
		}


		// =========== Magnet animations and draw magnets ===================

		Random rnd = new Random();
		double a = 0;
		for (int i1 = 0; i1<this.MagnetsCount; ++i1) {

			if (this.isRunning) {
				a =0;
				// About 70% of steps (nextInt values 301 to 999) add a jitter of -1, 0 or +1 times
				// MagnetVibration/5 degrees, converted to radians.
				if (rnd.nextInt(1000) > 300)
					a = (rnd.nextInt(3)-1) * pi / 180 *this.MagnetVibration/5;

	
				// This is one explicit step: the torque above, 0.22, turns the magnet by 0.0066
				// rad.
				this.MagnetCoords[i1][2] += this.MagnetCoords[i1][3]*0.03 +a;
			  }

			// positive
			bufferImageSurface.setColor(new Color(0, 255, 0));
			// Screen y grows downward, so y is flipped with sceneHeight minus y.
			bufferImageSurface.drawLine( (int) this.MagnetCoords[i1][0],
						this.sceneHeight-(int)this.MagnetCoords[i1][1],
						(int)this.MagnetCoords[i1][0]+ (int)(Math.cos(this.MagnetCoords[i1][2]) * this.MagnetSize),
						this.sceneHeight-((int)this.MagnetCoords[i1][1]+ (int)( Math.sin(this.MagnetCoords[i1][2]) * this.MagnetSize)));


			// negative
			bufferImageSurface.setColor(new Color(255, 0, 0));
			bufferImageSurface.drawLine( (int) this.MagnetCoords[i1][0],
						this.sceneHeight-(int)this.MagnetCoords[i1][1],
						(int)this.MagnetCoords[i1][0]- (int)(Math.cos(this.MagnetCoords[i1][2]) * this.MagnetSize),
						this.sceneHeight-((int)this.MagnetCoords[i1][1]- (int)( Math.sin(this.MagnetCoords[i1][2]) * this.MagnetSize)));


			// fixed magnet indicator
			if (i1 ==this.fixedMagnetNo) {
				bufferImageSurface.setColor(new Color(0, 0, 0));
				bufferImageSurface.drawOval ( (int) ( this.MagnetCoords[i1][0] - this.MagnetSize),
								 this.sceneHeight - (int)(this.MagnetCoords[i1][1] + this.MagnetSize),
								(int)this.MagnetSize*2,
								(int)this.MagnetSize*2);
			}
		}

	// ============= DRAW FRAME ================= 

		bufferImageSurface.setColor(new Color(0, 0, 0));
		// The sizes have 1 taken off so that the right and bottom edges land inside the image.
		bufferImageSurface.drawRect(0, 0, this.sceneWidth-1, this.sceneHeight-1);


		// The frame is shown only here, so the partly drawn buffer is never visible.
		g2.drawImage(bufferImage, 0, 0, this);
		g2.setComposite(originalComposite);
	}
}
