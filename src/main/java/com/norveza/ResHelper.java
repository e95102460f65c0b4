package com.norveza;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.norveza.NorvezaNextGen.R;
import com.norveza.android.CompatibilityHelper;
import com.belvifen.Logger.Logger;

public final class ResHelper {

	/**
	 * Get genre by ID and return color for this genre.
	 * Or just map between genre and color id.
	 * @param genreId ID genre in database
	 * @return 0 if unsupported genre ID was passed
	 */
	public static final int getGenreColorId(final int genreId) {
		// Only genre ids 1 to 10 have a color; anything else is logged and returns 0, which is not
		// a color resource.
		int res = 0;
		switch (genreId) {
			case 1:
				res = R.color.genre_pop;
				break;
			case 2: 
				res = R.color.genre_rock;
				break;
			case 3:
				res = R.color.genre_rnb;
				break;
			case 4:
				res = R.color.genre_hiphop;
				break;
			case 5:
				res = R.color.genre_country;
				break;
			case 6:
				res = R.color.genre_world;
				break;
			case 7:
				res = R.color.genre_jazz;
				break;
			case 8:
				res = R.color.genre_blues;
				break;
			case 9:
				res = R.color.genre_electronic;
				break;
			case 10:
				res = R.color.genre_classic;
				break;
			default:
				Logger.e(ResHelper.class.getSimpleName(), "getGenreColorId - unsupported genreId " + genreId);
				break;
		}
		return res;
	}
	
	/**
	 * Get special drawable (background) for genres grid.
	 */
	public static final Drawable getGenreGridBackground(final int genreId) {
		// The drawable is looked up by name, e.g. genre 3 resolves "btn_grid_genre_3".
		return CompatibilityHelper.getDrawable("btn_grid_genre_" + genreId,
				NorvezaApp.getInstance());
	}

	/**
	 * Get state drawable for a genre grid button at the given position.
	 */
	public static final StateListDrawable getGenreDrawable(final int genreId, final int button_pos) {

		final Resources res = NorvezaApp.getInstance().getResources();

		final int stateChecked = android.R.attr.state_checked;
		final int stateFocused = android.R.attr.state_focused;
		final int statePressed = android.R.attr.state_pressed;

		// create drawable
		final StateListDrawable states = new StateListDrawable();

		//NULL at first!
		Drawable checked = null;

		// Genre ids outside 1 to 10 leave checked null, so the pressed and focused states get no
		// image.
		if (genreId > 0 && genreId <= 10) {
			checked = CompatibilityHelper.getDrawable("btn_grid_genre_" + genreId, NorvezaApp.getInstance());
		}

		// Positions 0 to 7 pick their own normal background; any other position, negative ones
		// included, uses "btn_grid_8_normal".
		int old_id = -1;
		switch (button_pos) {
			case 0: {
				old_id = CompatibilityHelper.getDrawableId("btn_grid_0_normal", NorvezaApp.getInstance());
				break;
			}
			case 1: {
				old_id = CompatibilityHelper.getDrawableId("btn_grid_1_normal", NorvezaApp.getInstance());
				break;
			}
			case 2: {
				old_id = CompatibilityHelper.getDrawableId("btn_grid_2_normal", NorvezaApp.getInstance());
				break;
			}
			case 3: {
				old_id = CompatibilityHelper.getDrawableId("btn_grid_3_normal", NorvezaApp.getInstance());
				break;
			}
			case 4: {
				old_id = CompatibilityHelper.getDrawableId("btn_grid_4_normal", NorvezaApp.getInstance());
				break;
			}
			case 5: {
				old_id = CompatibilityHelper.getDrawableId("btn_grid_5_normal", NorvezaApp.getInstance());
				break;
			}
			case 6: {
				old_id = CompatibilityHelper.getDrawableId("btn_grid_6_normal", NorvezaApp.getInstance());
				break;
			}
			case 7: {
				old_id = CompatibilityHelper.getDrawableId("btn_grid_7_normal", NorvezaApp.getInstance());
				break;
			}
			default: {
				old_id = CompatibilityHelper.getDrawableId("btn_grid_8_normal", NorvezaApp.getInstance());
				break;
			}
		}

		Drawable old_genre; 

		// TV builds and an id of -1 fall back to a fully transparent color instead of a grid
		// background.
		if (NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_TV || (old_id == -1) )
			old_genre = new ColorDrawable(0);
		else 
			old_genre = res.getDrawable(old_id);

			// NOTE: container states work just like view states, the first found
			// state matching current container state is used as drawable.
			
			states.addState(new int[] { stateChecked, statePressed }, checked);
			// The first matching row wins. The pressed and focused rows list both checked and
			// unchecked, so they override the plain checked rows whatever the checked state.
			states.addState(new int[] { -stateChecked, statePressed }, checked);
			states.addState(new int[] { stateChecked, stateFocused }, checked);
			states.addState(new int[] { -stateChecked, stateFocused }, checked);

			states.addState(new int[] { stateChecked }, old_genre);
			// The checked and unchecked rows together match every state, so any row added after
			// them would never be used.
			states.addState(new int[] { -stateChecked }, old_genre);
			


		return states;
	}
	
	public static final StateListDrawable getGenreIcon(final int genreId) {

		final int stateChecked = android.R.attr.state_checked;
		final int stateFocused = android.R.attr.state_focused;
		final int statePressed = android.R.attr.state_pressed;

		// create drawable
		final StateListDrawable states = new StateListDrawable();

		Drawable normal = CompatibilityHelper.getDrawable("genre_" + genreId + "_normal", NorvezaApp.getInstance());
		Drawable selected = CompatibilityHelper.getDrawable("genre_" + genreId + "_selected", NorvezaApp.getInstance());
		

		// NOTE: container states work just like view states, the first found
		// state matching current container state is used as drawable.
			
			states.addState(new int[] { stateChecked, statePressed }, selected);
			// Same order as in getGenreDrawable: pressed or focused shows the selected image
			// before the checked test is reached.
			states.addState(new int[] { -stateChecked, statePressed }, selected);
			states.addState(new int[] { stateChecked, stateFocused }, selected);
			states.addState(new int[] { -stateChecked, stateFocused }, selected);

			states.addState(new int[] { stateChecked }, normal);
			states.addState(new int[] { -stateChecked }, normal);

		return states;
	}
	
	public static final StateListDrawable getStationBackgroundDrawable(final int genreId) {
		
		final Resources res = NorvezaApp.getInstance().getResources();

		final int stateChecked = android.R.attr.state_checked;
		final int stateFocused = android.R.attr.state_focused;
		final int statePressed = android.R.attr.state_pressed;

		// create drawable
		final StateListDrawable states = new StateListDrawable();
		
		// Only genre ids 1 to 10 have a color; other ids give 0 from getGenreColorId, and their
		// pressed and focused states stay transparent.
		final int colorResId = getGenreColorId(genreId);
		final int color = (colorResId != 0) ? res.getColor(colorResId) : 0;
		final ColorDrawable checked = new ColorDrawable(color);
		final Drawable uncheckedBg = CompatibilityHelper.getDrawable("bg_cell4_normal", NorvezaApp.getInstance());


			// NOTE: container states work just like view states, the first found
			// state matching current container state is used as drawable.
			
			states.addState(new int[] { stateChecked, statePressed }, checked);
			states.addState(new int[] { -stateChecked, statePressed }, checked);
			states.addState(new int[] { stateChecked, stateFocused }, checked);
			states.addState(new int[] { -stateChecked, stateFocused }, checked);

			states.addState(new int[] { stateChecked }, uncheckedBg);
			// Unlike the name suggests, both checked and unchecked idle cells use the same
			// "bg_cell4_normal" background.
			states.addState(new int[] { -stateChecked }, uncheckedBg);

		return states;
	}
	
	public static final int getStationIconId(final String stationName) {
		// Lowercased so matching ignores case.
		final String name = stationName.toLowerCase();

    	// Tests run in order and the first substring found wins, e.g. "Pop Rock Hits" gets the pop
    	// icon. "hip-hop/rap" must appear whole.
    	if (name.contains("pop")) {
    		return R.drawable.tv_ico_genre_1;
    	} else if (name.contains("rock")) {
    		return R.drawable.tv_ico_genre_2;
    	} else if (name.contains("r&b")) {
    		return R.drawable.tv_ico_genre_3;
    	} else if (name.contains("hip-hop/rap")) {
    		return R.drawable.tv_ico_genre_4;
    	} else if (name.contains("country")) {
    		return R.drawable.tv_ico_genre_5;
    	} else if (name.contains("world") || name.contains("international")) {
    		return R.drawable.tv_ico_genre_6;
    	} else if (name.contains("jazz")) {
    		return R.drawable.tv_ico_genre_7;
    	} else if (name.contains("blues")) {
    		return R.drawable.tv_ico_genre_8;
    	} else if (name.contains("electronic")) {
    		return R.drawable.tv_ico_genre_9;
    	} else if (name.contains("classical")) {
    		return R.drawable.tv_ico_genre_10;
    	}
					
		// -1 when no keyword matches; this is not a drawable id.
		return -1;
	}
	
	public static final StateListDrawable getMoodIcon(final int moodId) {

		final int stateChecked = android.R.attr.state_checked;
		final int stateFocused = android.R.attr.state_focused;
		final int statePressed = android.R.attr.state_pressed;

		// create drawable
		final StateListDrawable states = new StateListDrawable();

		Drawable normal = CompatibilityHelper.getDrawable("mood_" + moodId + "_normal", NorvezaApp.getInstance());
		// Resources are found by name, e.g. mood 4 uses "mood_4_normal" and "mood_4_selected".
		Drawable selected = CompatibilityHelper.getDrawable("mood_" + moodId + "_selected", NorvezaApp.getInstance()); 
		

		// NOTE: container states work just like view states, the first found
		// state matching current container state is used as drawable.
			
			states.addState(new int[] { stateChecked, statePressed }, selected);
			states.addState(new int[] { -stateChecked, statePressed }, selected);
			states.addState(new int[] { stateChecked, stateFocused }, selected);
			states.addState(new int[] { -stateChecked, stateFocused }, selected);

			states.addState(new int[] { stateChecked }, normal);
			states.addState(new int[] { -stateChecked }, normal);

		return states;
	}
	
	public static final StateListDrawable getSubgenreIcon(final int genreId) {

		final int stateChecked = android.R.attr.state_checked;
		final int stateFocused = android.R.attr.state_focused;
		final int statePressed = android.R.attr.state_pressed;

		// create drawable
		final StateListDrawable states = new StateListDrawable();

		// Names follow the pattern "subgenre_<id>_normal" and "subgenre_<id>_selected".
		Drawable normal = CompatibilityHelper.getDrawable("subgenre_" + genreId + "_normal", NorvezaApp.getInstance());
		Drawable selected = CompatibilityHelper.getDrawable("subgenre_" + genreId + "_selected", NorvezaApp.getInstance());
		

		// NOTE: container states work just like view states, the first found
		// state matching current container state is used as drawable.
			
			states.addState(new int[] { stateChecked, statePressed }, selected);
			states.addState(new int[] { -stateChecked, statePressed }, selected);
			states.addState(new int[] { stateChecked, stateFocused }, selected);
			states.addState(new int[] { -stateChecked, stateFocused }, selected);

			states.addState(new int[] { stateChecked }, normal);
			states.addState(new int[] { -stateChecked }, normal);

		return states;
	}
	
	public static final Drawable getDrawable(String resource) {
		return CompatibilityHelper.getDrawable(resource, NorvezaApp.getInstance());
	}
	
	public static final StateListDrawable getButtonDrawabe(
			String resource) {
		// create drawable
		final StateListDrawable states = new StateListDrawable();

		// Expects three resources named from the base with the suffixes "_normal", "_selected" and
		// "_disabled".
		Drawable normal = CompatibilityHelper.getDrawable(resource + "_normal", NorvezaApp.getInstance());
		Drawable selected = CompatibilityHelper.getDrawable(resource + "_selected", NorvezaApp.getInstance());
		Drawable disabled = CompatibilityHelper.getDrawable(resource + "_disabled", NorvezaApp.getInstance());
		

		// NOTE: container states work just like view states, the first found
		// state matching current container state is used as drawable.
			
			states.addState(new int[] { android.R.attr.state_pressed }, selected); 
			states.addState(new int[] { android.R.attr.state_focused }, selected); 
			states.addState(new int[] { android.R.attr.state_checked }, selected);
			// Reached only when not pressed, focused or checked.
			states.addState(new int[] { android.R.attr.state_enabled }, normal);

			// An empty state set matches anything, so it must stay last. It shows the disabled
			// image only when no earlier row, including enabled, matched.
			states.addState(new int[] { }, disabled);

		return states;
	}
}
