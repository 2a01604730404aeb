/*
 * Builds the Paint objects used to draw the board, the pieces, dama rings and move traces. Each
 * getter returns a fresh Paint, and its int argument picks between the default palette (0) and an
 * alternate one, or between stroke widths.
 */
package ts.zac.phdm;

import android.graphics.Color;
import android.graphics.Paint;

class Colours {

    public static Paint getStricaBianca (int level, int type){
        Paint p =new Paint();
        // type 0 gives white, any other value gives rgb(200,50,0); level 0 gives a 7 px stroke,
        // any other level 5 px.
        p.setColor((type==0)?Color.WHITE:Color.rgb(200,50,0));
        p.setStrokeWidth((level==0)?7:5);
        return p;
    }

    public static Paint getStricaNera (int level, int type){
        Paint p =new Paint();
        p.setColor((type==0)?Color.BLACK:Color.rgb(0,50,100));
        p.setStrokeWidth((level==0)?7:5);
        return p;
    }

    public static Paint getStricaRossa (int level){
        Paint p =new Paint();
        p.setColor(Color.rgb(0xff, 0x00, 0x00));
        p.setStrokeWidth(5);
        return p;
    }

    public static Paint getCrownPaint(){
        Paint p=new Paint();
        p.setColor(Color.GRAY);
        p.setStrokeWidth(5);
        // Stroke style makes the dama marker a ring over the piece rather than a filled disc.
        p.setStyle(Paint.Style.STROKE);
        return p;
    }

    public static Paint getColDiag(){
        Paint temp=new Paint();
        temp.setColor(Color.rgb(128, 128, 128));
        temp.setStrokeWidth(3);
        return temp;
    }

    public static Paint getColTrace(int level){
        Paint temp=new Paint();
        // Levels 0 and 1 share the same grey; higher levels get a lighter grey.
        if (level==0)
            temp.setColor(Color.rgb(111, 111, 111));
        else if (level==1)
            temp.setColor(Color.rgb(111, 111, 111));
        else
            temp.setColor(Color.rgb(200, 200, 200));
        temp.setStrokeWidth(3);
        // This overrides the width set above: 7 px for level 0, 5 px otherwise.
        temp.setStrokeWidth( (level==0)? 7 : 5 );
        return temp;
    }

    public static Paint getBlack(int b){
        Paint p=new Paint();
        // 0 gives black; any other value gives the dark blue rgb(0,50,100).
        p.setColor((b==0)?Color.BLACK:Color.rgb(0,50,100));
        p.setAntiAlias(true);
        return p;
    }

    public static Paint getWhite(int w){
        Paint p=new Paint();
        p.setColor((w==0)?Color.WHITE:Color.rgb(200,50,0));
        p.setAntiAlias(true);
        return p;
    }

    public static Paint getPawnBorder(){
        Paint p=new Paint();
        p.setColor(Color.GRAY);
        // Outline only, drawn around each piece disc.
        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(true);
        return p;
    }
}
