import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.function.IntFunction;

class Magnets extends Frame {
	ScenePainter scene = new ScenePainter();
	Panel controls = new Panel(new GridLayout(0, 6));
	Button startButton = new Button("Start");
	Choice gridChoice = new Choice();

	Magnets() {
		super("Magnets");
		placeMagnets();

	// ============= START / STOP =================

		startButton.addActionListener(e -> {
			scene.isRunning = !scene.isRunning;
			startButton.setLabel(scene.isRunning ? "Stop" : "Start");
		});
		controls.add(startButton);

	// ============= GRID STYLE =================

		gridChoice.add("square");
		gridChoice.add("triangular");
		gridChoice.addItemListener(e -> {
			// The indices follow the add order above: 0 is square and 1 is triangular, the value
			// placeMagnets tests for.
			scene.GridStyle = gridChoice.getSelectedIndex();
			placeMagnets();
		});
		controls.add(gridChoice);

	// ============= PARAMETERS =================

		addControl("Magnets", scene.MagnetsCount, 1, 500, true, v -> scene.MagnetsCount = v);
		addControl("Size", (int) scene.MagnetSize, 1, 50, true, v -> scene.MagnetSize = v);
		addControl("Distance", (int) scene.MagnetDistance, 1, 100, true, v -> scene.MagnetDistance = v);
		addControl("Strength", (int) scene.MagnetStrength, 0, 100, false, v -> scene.MagnetStrength = v);
		addControl("Vibration", (int) scene.MagnetVibration, 0, 100, false, v -> scene.MagnetVibration = v);
		// tenths, so the default 9.9 stays exact
		addControl("Field strength", (int) Math.round(scene.exFieldStrength * 10), 0, 1000, false, v -> scene.exFieldStrength = v / 10.0);
		// degrees on the bar, radians in the field
		addControl("Field angle", (int) Math.round(Math.toDegrees(scene.exFieldAngle)), 0, 359, false, v -> {
			scene.exFieldAngle = Math.toRadians(v);
			return v;
		});
		addControl("Fixed magnet", scene.fixedMagnetNo, 0, 499, false, v -> scene.fixedMagnetNo = v);

		add(scene, BorderLayout.CENTER);
		add(controls, BorderLayout.SOUTH);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// The loop in main never ends, so closing the window has to exit the process.
				System.exit(0);
			}
		});
		pack();
	}

	// A Label "<name>: <value>" and a Scrollbar from min to max. set stores the bar's value in
	// the field and returns what the label shows; it is also called once for the label's first text.
	void addControl(String name, int value, int min, int max, boolean place, IntFunction<Object> set) {
		// The assignment lambdas return the field's own type, so a double field shows "Distance:
		// 40.0".
		Label label = new Label(name + ": " + set.apply(value));
		// A Scrollbar's maximum counts the visible amount of 1, so max + 1 lets the value reach
		// max.
		Scrollbar bar = new Scrollbar(Scrollbar.HORIZONTAL, value, 1, min, max + 1);
		bar.addAdjustmentListener(e -> {
			label.setText(name + ": " + set.apply(bar.getValue()));
			if (place)
				placeMagnets();
		});
		controls.add(label);
		controls.add(bar);
	}

	// ============= PLACE THE MAGNETS =================
	// Centre to centre the magnets stand step apart. On the triangular grid rows are
	// step*sqrt(3)/2 apart and odd rows are shifted right by step/2. Row 0 is the top row,
	// since ScenePainter's y counts up from the bottom.

	void placeMagnets() {
		// Centre-to-centre spacing. With size 20 and distance 20, step is 60 and both grids shift
		// odd rows by 30.
		double step = 2*scene.MagnetSize + scene.MagnetDistance;
		double shift = scene.GridStyle == 1 ? step/2 : 0;
		double rowStep = scene.GridStyle == 1 ? step*Math.sqrt(3)/2 : step;
		// At least one column, so i / columns never divides by zero when step exceeds the width.
		// With width 900 and step 60 the square grid has 15 columns, and the triangular grid has
		// (900 - 30) / 60, which gives 14.
		int columns = Math.max(1, (int) ((scene.sceneWidth - shift) / step));
		for (int i = 0; i < scene.MagnetsCount; ++i) {
			int row = i / columns;
			scene.MagnetCoords[i][0] = step/2 + (i % columns)*step + (row % 2)*shift;
			scene.MagnetCoords[i][1] = scene.sceneHeight - step/2 - row*rowStep;
			// Every placement draws new random angles, so any drag of a placing bar or a grid
			// change discards the current turns.
			scene.MagnetCoords[i][2] = Math.random()*2*Math.PI;
			scene.MagnetCoords[i][3] = 0;
		}
	}

	public static void main(String[] args) throws InterruptedException {
		Magnets magnets = new Magnets();
		magnets.setVisible(true);
		while (true) {
			magnets.scene.refreshScene();
			Thread.sleep(40);
		}
	}
}
