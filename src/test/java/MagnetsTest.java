/*
 * Drives the window through its own controls: synthetic events go to the start button, grid choice
 * and scrollbars, then magnet positions and angles are read straight from the scene, sometimes
 * after painting it several times. JUnit builds a new instance for each test, so every test gets
 * its own window and random starting angles, and close disposes it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Test;

// Runs the window that main builds (packed, not shown) and paints its scene into an image.
public class MagnetsTest {
	Magnets magnets = new Magnets();
	ScenePainter scene = magnets.scene;
	Graphics g = new BufferedImage(900, 400, BufferedImage.TYPE_INT_RGB).getGraphics();

	@After
	public void close() {
		magnets.dispose();
	}

	void paint(int times) {
		for (int i = 0; i < times; ++i)
			scene.paint(g);
	}

	void press() {
		// The ActionEvent reaches the listener that flips isRunning and relabels the button, so
		// two presses restore the start state.
		magnets.startButton.dispatchEvent(new ActionEvent(magnets.startButton, ActionEvent.ACTION_PERFORMED, magnets.startButton.getLabel()));
	}

	// sets the Scrollbar after the Label "<name>: ..." and fires its event, as a user's drag does
	Label drag(String name, int value) {
		Component[] c = magnets.controls.getComponents();
		int i = 0;
		// Relies on addControl adding each label just before its bar; a name with no label runs
		// past the array's end.
		while (!(c[i] instanceof Label && ((Label) c[i]).getText().startsWith(name + ":")))
			++i;
		Scrollbar bar = (Scrollbar) c[i + 1];
		bar.setValue(value);
		// setValue alone fires no listener, so the adjustment event is dispatched by hand.
		bar.dispatchEvent(new AdjustmentEvent(bar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, value));
		return (Label) c[i];
	}

	void assertAt(int i, double x, double y) {
		assertEquals(x, scene.MagnetCoords[i][0], 1e-9);
		assertEquals(y, scene.MagnetCoords[i][1], 1e-9);
	}

	@Test
	public void startPlacesMagnetsOnSquareAndTriangularGrids() {
		// step 60: 15 columns, row 0 at the top
		assertAt(0, 30, 370);
		// Column 14 gives 30 + 14*60 = 870; magnet 16 wraps to row 1, column 1: x 90, y 400 - 30 -
		// 60 = 310.
		assertAt(14, 870, 370);
		assertAt(16, 90, 310);
		magnets.gridChoice.select("triangular");
		magnets.gridChoice.dispatchEvent(new ItemEvent(magnets.gridChoice, ItemEvent.ITEM_STATE_CHANGED, "triangular", ItemEvent.SELECTED));
		// 14 columns, rows 30*sqrt(3) apart, odd rows shifted by 30
		assertAt(13, 810, 370);
		// Magnet 14 opens row 1, so it takes the 30 shift: x 30 + 30 = 60.
		assertAt(14, 60, 370 - 30*Math.sqrt(3));
		assertAt(28, 30, 370 - 60*Math.sqrt(3));
	}

	@Test
	public void distanceScrollbarPlacesMagnetsAgain() {
		// The setter returns the double it assigned, hence "40.0".
		assertEquals("Distance: 40.0", drag("Distance", 40).getText());
		// step 80: 11 columns
		assertAt(0, 40, 360);
		// Index 11 starts row 1 at y 360 - 80.
		assertAt(11, 40, 280);
	}

	@Test
	public void startTurnsMagnetsAndStopHoldsThem() {
		double angle = scene.MagnetCoords[0][2];
		paint(2);
		assertEquals(angle, scene.MagnetCoords[0][2], 0);
		press();
		assertEquals("Stop", magnets.startButton.getLabel());
		paint(1);
		assertNotEquals(angle, scene.MagnetCoords[0][2], 0);
		press();
		assertEquals("Start", magnets.startButton.getLabel());
		angle = scene.MagnetCoords[0][2];
		paint(2);
		assertEquals(angle, scene.MagnetCoords[0][2], 0);
	}

	@Test
	public void loneFreeMagnetTurnsToTheFieldAngle() {
		drag("Magnets", 1);
		drag("Field angle", 90);
		assertEquals(Math.PI/2, scene.exFieldAngle, 1e-12);
		scene.MagnetCoords[0][2] = 0;
		press();
		paint(2000);
		// A sine of 1 means the angle settled at pi/2, modulo 2*pi.
		assertEquals(1, Math.sin(scene.MagnetCoords[0][2]), 1e-6);
	}

	@Test
	public void fixedMagnetKeepsItsAngleAndTheFreeOneEndsHeadToTail() {
		drag("Magnets", 2);
		drag("Field strength", 0);
		drag("Fixed magnet", 0);
		// magnet 0 points along the row at magnet 1, which starts across it
		scene.MagnetCoords[0][2] = 0;
		scene.MagnetCoords[1][2] = 2;
		press();
		paint(500);
		assertEquals(0, scene.MagnetCoords[0][2], 0);
		// With the field off, a cosine of 1 means magnet 1 ends pointing the same way as magnet 0.
		assertEquals(1, Math.cos(scene.MagnetCoords[1][2]), 1e-6);
	}
}
