/*
 * Turns the bundled raw text exports of background objects and obstacles into JSON files in local
 * storage. Each export is split into records on '#' and into fields on ','. The fields at set
 * indices give the name, coordinates and flip flag. Records are appended as JSON objects inside
 * one array, and every value is written as a quoted string.
 */
package com.mitetro.games.cuteanimalmvp.Debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;

public class ConvertRawData {
	/**
	 * These are field positions within one comma-split record, and they are shared by both
	 * converters.
	 */
	private int nameIndex = 1;
	private int xIndex = 2;
	private int yIndex = 3;
	private int flipXIndex = 8;
	
	public void convertRawBGObjToJsonObj() {
		StringBuilder builder = new StringBuilder(20000);
		
		builder.append("{");
		
		String content = Gdx.files.internal("rawData/BG_Object_rawdata.txt").readString();
		String[] objects = content.split("#");
		
		builder.append("\"static_backgroun_object\":[");
		
		for (int i = 0, max = objects.length; i < max; i++) {
			String[] data = objects[i].split(",");
			// Records with fewer than five fields are skipped, for example the empty text before
			// the first '#'.
			if (data.length < 5) continue;
			
			// A comma goes in only when the array already holds an entry, so the first record
			// follows '[' directly.
			if (builder.charAt(builder.length() - 1) != '[') {
				builder.append(",");
			}
			
			String raw_name = data[nameIndex]; // 1 is the name index.
			// For example, "tree.png" becomes type sprite with filename "env/tree", while
			// "fox.skel" becomes type spine with filename "env/fox".
			String type = raw_name.contains("png") || raw_name.contains("jpg") ? "sprite" : "spine";
			String name = raw_name.replace(".skel", "").replace(".png", "").replace(".jpg", "").replace(".json", "");
			
			builder.append("{");
			builder.append("\"filename\":").append("\"env/" + name + "\",");
			builder.append("\"type\":").append("\"" + type + "\",");
			builder.append("\"x\":").append("\"" + Float.parseFloat(data[xIndex]) + "\",");
			builder.append("\"y\":").append("\"" + Float.parseFloat(data[yIndex]) + "\"");
			builder.append("}");
			
		}
		
		builder.append("]").append("}");
		
		try {
			Gdx.files.local("env/env_background_object.json").writeString(builder.toString(), false);
		} catch (Exception e) {
			
		}
		
	}
	
	public void convertObstacleJsonObj() {
		StringBuilder builder = new StringBuilder(20000);
		
		builder.append("{");
		
		String content = Gdx.files.internal("rawData/Obstacle_rawdata.txt").readString();
		String[] objects = content.split("#");
		
		builder.append("\"obstacle_object\":[");
		
		for (int i = 0, max = objects.length; i < max; i++) {
			String[] data = objects[i].split(",");
			if (data.length <= 1) continue;
			
			if (builder.charAt(builder.length() - 1) != '[') {
				builder.append(",");
			}
			
			String name = data[nameIndex];
			// Only the exact text "true" gives 1, and any other value gives 0.
			int flipX = data[flipXIndex].equals("true") ? 1 : 0;
			
			// First calculate coordinates.
			Vector2 rawCoord = new Vector2(Float.parseFloat(data[xIndex]), Float.parseFloat(data[yIndex]));
			// The raw position is mapped through GeneralUtils.convertToTileCoord with fixed
			// arguments before it is written.
			rawCoord = GeneralUtils.convertToTileCoord(140.0F, 180.0F, 90.0F, rawCoord);
			
			builder.append("{");
			builder.append("\"filename\":").append("\"" + name + "\",");
			// The int cast truncates toward zero, so for example 3.9 is written as "3".
			builder.append("\"x\":").append("\"" + (int)rawCoord.x + "\",");
			builder.append("\"y\":").append("\"" + (int)rawCoord.y + "\",");
			builder.append("\"flipX\":").append("\"" + flipX + "\"");
			builder.append("}");
			
		}
		
		builder.append("]").append("}");
		
		try {
			Gdx.files.local("env/obstacle_object.json").writeString(builder.toString(), false);
		} catch (Exception e) {
			Gdx.app.error("ConvertRawData", "Failed to write env/obstacle_object.json", e);
			
		}
		
	}
}
