package com.cybera.pink;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.text.Normalizer;
import java.util.StringTokenizer;

import javax.microedition.khronos.opengles.GL10;

class TextQuad {
	private final IntBuffer vertexBuffer;
	private final IntBuffer texCoordBuffer;
	public static Integer scale;
	public static Integer fixedPointOne=65536;
	public static int  defaultGap=10;
	public static int defaultMargin=20;
	public static boolean spaceDrawn=false;
	public static String resourcePrefix="1";

	// -------------------------------------
	// Constructor 
	public TextQuad(int size) {
		// Vertices are 16.16 fixed point (GL_FIXED), so 65536 is 1.0; halving makes the cube span
		// -size/2..size/2, e.g. size 2 gives k = 65536 = 1.0.
		int k = fixedPointOne * size;
		scale=size;
		k /= 2;  //  Half, centered on the origin = 0

		int vertices[] = {
				// FRONT
				-k, -k, k,
				k, -k, k,
				-k, k, k,
				k, k, k,

				// BACK
				-k, -k, -k,
				-k, k, -k,
				k, -k, -k,
				k, k, -k,

				// LEFT
				-k, -k, k,
				-k, k, k,
				-k, -k, -k,
				-k, k, -k,

				// RIGHT
				k, -k, -k,
				k, k, -k,
				k, -k, k,
				k, k, k,

				// TOP
				-k, k, k,
				k, k, k,
				-k, k, -k,
				k, k, -k,

				// BOTTOM
				-k, -k, k,
				-k, -k, -k,
				k, -k, k,
				k, -k, -k,
		};

		// Texture coordinates span the full cube size
		int k2=fixedPointOne * size;
		// Every coordinate is 0 or size in 16.16 fixed point, so size 1 maps each face onto the
		// texture exactly once.
		int textCoor[] = {
				0, k2, k2, k2, 0, 0, k2, 0, // Front
				k2, k2, k2, 0, 0, k2, 0, 0, // Back
				k2, k2, k2, 0, 0, k2, 0, 0, // Left
				k2, k2, k2, 0, 0, k2, 0, 0, // Right
				k2, 0, 0, 0, k2, k2, 0, k2, // Top
				0, 0, 0, k2, k2, 0, k2, k2, // Bottom
		};


		// GL reads from native memory, so the buffer must be direct, in native byte order, with 4
		// bytes per int.
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		vertexBuffer = vbb.asIntBuffer();
		vertexBuffer.put(vertices);
		// Rewind so GL reads from the first vertex, not from where put() stopped.
		vertexBuffer.position(0);


		ByteBuffer tbb = ByteBuffer.allocateDirect(textCoor.length * 4);
		tbb.order(ByteOrder.nativeOrder());
		texCoordBuffer = tbb.asIntBuffer();
		texCoordBuffer.put(textCoor);
		texCoordBuffer.position(0);  

	}

	// -------------------------------------    
	// Return the size of each text cell
	private static int glyphSize(int n_characters){
		if (n_characters<=0) return 1; //to avoid div/0
		// Cells share 472 pixels of the 512-wide mask, e.g. 8 characters give 59-pixel cells; 20 +
		// 472 still fits in 512.
		return 472/n_characters;
	}

	// -------------------------------------    
	// Return the glyph drawable id for the name
	// If it is a space, return one specific to a line break.
	// If it is a repeated space, return id 0 to continue in
	// the next drawing call.
	private static int resolveGlyphId(String c, Context context){
		int resid = 0;
		// If it is a space, return one specific to a line break.
		// If it is a repeated space, return id 0 to continue in
		// the next drawing call.
		if (c.equals(" ") && !spaceDrawn){
			// spaceDrawn is static and outlives a single string; any non-space clears it.
			spaceDrawn=true;
			resid=R.drawable.espacio;
		} else{
			spaceDrawn=false;

			String glyphName=resourcePrefix+c;
			try{
				// getIdentifier returns 0 when no drawable has that name, and a caught exception
				// also leaves 0, so the character is skipped.
				resid = context.getResources().getIdentifier(glyphName, "drawable", context.getPackageName());
			} catch(Exception e){}
		}
		return resid;
	}
	// -------------------------------------    
	// Cleanup spaces within the string.
	private static String collapseSpaces(String c){
		// The default delimiters are all whitespace, so "  a \t b " becomes "a b" and an all-blank
		// string becomes "".
		StringTokenizer k = new StringTokenizer(c);
		StringBuilder all=new StringBuilder();
		while(k.hasMoreElements()) {
			all.append(" ");
			all.append(k.nextToken());
		}
		return all.toString().trim();
	}

	// -------------------------------------    
	// Draw the string in a given canvas.
	// In particular, is called one to three times,
	// to fill a canvas.
	private static void drawGlyphs(int N, String actCharacter,String s, int resid,Bitmap bmp_aux,Context context,int current_wide,int fill_widht,int row, Canvas c){
		//Remove diathrics from UTF8 characters
		String plain = Normalizer.normalize(s.toLowerCase(), Normalizer.Form.NFD);
		// NFD splits accented letters into a base letter plus combining marks; dropping non-ASCII
		// keeps the base, e.g. "é" becomes "e".
		plain = plain.replaceAll("[^\\p{ASCII}]", ""); 
		plain = plain.replaceAll("\\p{M}", ""); 
		// plain can be shorter than N after stripping; positions past its end draw nothing.
		for (int k=0;k<N;k++){
			//Select a character for the k-th position
			if (plain.length()>k) {
				actCharacter=plain.substring(k,k+1);
				resid=TextQuad.resolveGlyphId(actCharacter, context);
			} else resid=0;

			// x advances only for drawn glyphs, so skipped characters leave no gap.
			if (resid!=0){
				bmp_aux= BitmapFactory.decodeResource(context.getResources(), resid);
				bmp_aux=Bitmap.createScaledBitmap(bmp_aux, current_wide, current_wide, true);
				c.drawBitmap(bmp_aux, fill_widht, row, null);
				fill_widht+=current_wide;
			}
		}
	}
	// -------------------------------------    
	// Build the string in a canvas with arbitrary length.
	// Long strings with spaces are split into two or three rows.
	static void buildTextTexture( GL10 gl, Context context, String c) {
		//////////////////////////////////////
		///							GET THE STRING
		try{
			// The stored preference replaces the argument; if reading it throws, the argument is
			// used.
			c=Preferences.getUserText(context);
		} catch(Exception e){}	
		int[] gaps=new int[40];
		c=TextQuad.collapseSpaces(c);
		final int N = c.length();
		int i=0;
		String actCharacter="";
		String previousCharacter="";
		Bitmap bmp;
		resourcePrefix="tipo"+Preferences.getChangeFont(context);
		bmp=BitmapFactory.decodeResource(context.getResources(), R.drawable.fondonegro); 
		// A bitmap decoded from a resource is immutable; the Canvas needs a mutable ARGB_8888
		// copy.
		bmp= bmp.copy(Bitmap.Config.ARGB_8888, true);
		Canvas textc=new Canvas(bmp);
		int current_wide=0;
		int nspaces=0;
		//////    FIND THE SPACES     /////////
		while (i<N){
			actCharacter=c.substring(i,i+1);
			//If not a space, the next space may be a divider again
			if (!" ".equals(actCharacter)) {
				previousCharacter=actCharacter;
			}// if there are two spaces after another, is actually one space
			else{
				// If it is the first or last character, or it is right after a divider
				// don't use it as a divider
				if (i!=0 && i+1!=N && !previousCharacter.equals(" ")) {
					//Save this position to use it as a divider
					try{
						// Only 40 dividers fit; further ones are dropped by the caught index
						// exception.
						gaps[nspaces]=i;
						nspaces+=1;
						previousCharacter=" ";
					} catch(Exception E){}
				}
			}
			i+=1;
		}

		Bitmap bmp_aux= BitmapFactory.decodeResource(context.getResources(), R.drawable.espacio);
		////////////          CREATE THE GLYPHS
		////////////  IF THE STRING IS SMALL, PLACE IT IN A SINGLE ROW
		if ((nspaces>0) && (N>8)){
			// A space-separated text longer than 8 characters is split into rows.
			if (nspaces==1){
				//Find the left and right strings
				i=gaps[nspaces/2];
				// With one divider, gaps[0] is used and its space belongs to neither row.
				String left=c.substring(0,i);
				String right=c.substring(i+1,N);
				int nleft=left.length();
				int nright=right.length();
				//Compute the wide of the cells
				if (nleft>=nright){
					// Both rows use the longer row's cell width so glyphs stay the same size, e.g.
					// rows of 5 and 6 give 472/6 = 78.
					current_wide=glyphSize(nleft);
				}else{
					current_wide=glyphSize(nright);
				}

				int v_centered=current_wide/2;
				// Horizontal centering, e.g. 5 cells of 78 give (512 - 390) / 2 = 61.
				int fill_widht=(512-nleft*current_wide)/2; //CENTER 1st row
				int fill_height=170-v_centered;

				//Draw both
				TextQuad.drawGlyphs(nleft, actCharacter, left,R.drawable.espacio,bmp_aux, context, current_wide, fill_widht, fill_height, textc);
				fill_widht=(512-nright*current_wide)/2; //CENTER 2nd row
				fill_height=341-v_centered;
				TextQuad.drawGlyphs(nright, actCharacter, right, R.drawable.espacio,bmp_aux, context, current_wide, fill_widht, fill_height, textc);

				///   MORE THAN ONE DIVIDER, THREE ROWS
			} else {
				//Find 3 sections
				int first=gaps[nspaces/3];
				// Divider indexes nspaces/3 and 2*nspaces/3, e.g. 2 spaces use gaps[0] and
				// gaps[1], 5 use gaps[1] and gaps[3]; other spaces stay inside their row.
				int second=gaps[nspaces*2/3];
				String first_s=c.substring(0,first);
				String second_s=c.substring(first+1,second);
				String third_s=c.substring(second+1,N);
				int nfirst=first_s.length();
				int nsecond=second_s.length();
				int nthird=third_s.length();
				//Compute the wide of the cells
				if ((nfirst>=nsecond) && (nfirst>=nthird)){
					current_wide=glyphSize(nfirst);
				}else{
					if (nsecond>=nthird){
						current_wide=glyphSize(nsecond);
					}else{
						current_wide=glyphSize(nthird);
					}
				}
				int v_centered=current_wide/2;
				int fill_widht=(512-nfirst*current_wide)/2; //CENTER 1st row
				// Row centers sit at 128, 256 and 384, the quarter lines of 512.
				int fill_height=128-v_centered;
				// Draw the three
				TextQuad.drawGlyphs(nfirst, actCharacter, first_s,R.drawable.espacio,bmp_aux, context, current_wide, fill_widht, fill_height, textc);
				fill_widht=(512-nsecond*current_wide)/2; //CENTER 2nd row
				fill_height=256-v_centered;
				TextQuad.drawGlyphs(nsecond, actCharacter, second_s,R.drawable.espacio,bmp_aux, context, current_wide, fill_widht, fill_height, textc);
				fill_widht=(512-nthird*current_wide)/2; //CENTER 3rd row
				fill_height=384-v_centered;
				TextQuad.drawGlyphs(nthird, actCharacter, third_s,R.drawable.espacio,bmp_aux, context, current_wide, fill_widht, fill_height, textc);
			}
			////    NO DIVIDERS OR SHORT STRING, ONE ROW
		}else{
			current_wide=glyphSize(c.length());
			// A single row starts at x = 20 rather than being centered, and is centered vertically
			// on 256.
			TextQuad.drawGlyphs(N, actCharacter, c, R.drawable.espacio,bmp_aux, context, current_wide, 20, 256-current_wide/2, textc);
		}
		/////////////////////////////////////////////////////////
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// The bitmap can be recycled once texImage2D has uploaded it to the bound texture.
		bmp.recycle();
		bmp_aux.recycle();
	}

	// -------------------------------------  
	// Draw the cube
	public void draw(GL10 gl) {
		gl.glVertexPointer(3, GL10.GL_FIXED, 0, vertexBuffer);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoordBuffer);

		// Front
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);  
		gl.glNormal3f(0,0,1);
		// Each face is 4 vertices drawn as a strip; offsets 0, 4, ..., 20 follow the face order in
		// the vertex array.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		// Back
		gl.glNormal3f(0,0,-1);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 4, 4);

		// Left
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glNormal3f(-1,0,0);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 8, 4);

		/// Right
		gl.glNormal3f(1,0,0);  
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 12, 4);

		//	Top
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glNormal3f(0,1,0);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 16, 4);

		// Bottom
		gl.glNormal3f(0,-1,0);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 20, 4);
	}
}
