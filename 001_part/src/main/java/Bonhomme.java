/**
 * Holds one fighter's grid cell, facing, current action and animation progress, and applies each
 * action's effect when its animation finishes. move saves the old position into xPrec/yPrec, adds
 * the elapsed time to actionT, and then treats spritePrec > spriteCourant as the point where the
 * animation has wrapped back to its start. At that point the action returns to IMMOBILE and
 * actionT resets to 0. Walking then steps one cell toward the facing side, climbing rises and
 * steps across, and turning flips direction. move never changes the two sprite fields, so the
 * caller must advance them between calls.
 */
public class Bonhomme {
	public int x, y;
	public int xPrec, yPrec;
	/**
	 * One of the seven action constants below, from IMMOBILE (0) to TOUCHE (6).
	 */
	public int actionEnCours;
	/**
	 * GAUCHE or DROITE; move only ever changes it through a finished RETOURNE.
	 */
	public int direction;
	public static final int IMMOBILE = 0;
	public static final int MARCHE = 1;
	public static final int GRIMPE = 2;
	public static final int ATTAQUE = 3;
	public static final int PARE = 4;
	public static final int RETOURNE = 5;
	public static final int TOUCHE = 6;
	public static final int GAUCHE = 0;
	public static final int DROITE = 1;
	public int spriteCourant = 0;
	public int spritePrec = 0;
	public double actionT = 0;
	public int vie = 5;
	public Bonhomme(int x, int y) {
		this.x = x;
		this.y = y;
		xPrec = x;
		yPrec = y;
		direction = DROITE;
		actionEnCours = IMMOBILE;
	}
	public void move(double tps) {
		xPrec = x;
		yPrec = y;
		
		actionT += tps;
		
		// spritePrec > spriteCourant : l'animation vient de reboucler, l'action est terminee
		if (actionEnCours == MARCHE) {
			if (spritePrec > spriteCourant) {
				actionEnCours = IMMOBILE;
				actionT = 0;
				if (direction == GAUCHE)
					x--;
				else if (direction == DROITE)
					x++;
			}
		} else if (actionEnCours == ATTAQUE) {
			if (spritePrec > spriteCourant) {
				actionEnCours = IMMOBILE;
				actionT = 0;
			}
		} else if (actionEnCours == PARE) {
			if (spritePrec > spriteCourant) {
				actionEnCours = IMMOBILE;
				actionT = 0;
			}
		} else if (actionEnCours == GRIMPE) {
			if (spritePrec > spriteCourant) {
				actionEnCours = IMMOBILE;
				actionT = 0;
				y--;
				if (direction == GAUCHE)
					x--;
				if (direction == DROITE)
					x++;
			} else if (spritePrec <= 17 && spriteCourant > 17) {
				y--;
			} else if (spritePrec <= 8 && spriteCourant > 8) {
				y--;
			}
		} else if (actionEnCours == RETOURNE) {
			if (spritePrec > spriteCourant) {
				actionEnCours = IMMOBILE;
				actionT = 0;
				if (direction == GAUCHE)
					direction = DROITE;
				else if (direction == DROITE)
					direction = GAUCHE;
			}
		} else if (actionEnCours == TOUCHE) {
			if (spritePrec > spriteCourant) {
				actionEnCours = IMMOBILE;
				actionT = 0;
			}
		}
	}
}
