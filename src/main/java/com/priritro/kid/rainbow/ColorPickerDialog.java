/*
 * Dialog that shows a grid of 54 background colours, nine rows of six hex strings, and applies the
 * tapped one to the drawing. The tap handler turns the hex into an opaque ARGB int and stores it
 * on TWord.drawView and in preferences under "bgcolor". It then rewrites the second line of
 * globalC.WriStr as an "f" record holding the colour's four bytes and asks the view to redraw. The
 * adapter and the handler use the same index rule: position p maps to colors[p/6][p%6].
 */
package com.priritro.kid.rainbow;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.math.BigInteger;

public class ColorPickerDialog extends Dialog {

    /**
     * Every row must hold exactly six entries, because positions are split with /6 and %6.
     */
    String[][] colors = new String[][]{
            new String[]{"600000","AC2B16", "CC3A21", "E66550", "EFA093", "F6C5BE"},      //RED
            new String[]{"A44A00", "CF8933", "EAA041", "FFBC6B", "FFD6A2", "FFE6C7"},      //ORANGE
            new String[]{"AA6811", "D5AE49", "F2C960", "FCDA83", "FCE8B3", "FEF1D1"},      //YELLOW
            new String[]{"004019", "0B804B", "149E60","44B984", "89D3B2", "B9E4D0"},       //GREEN
            new String[]{"005630", "2A9C68","3DC789","68DFA9", "A0EAC9", "C6F3DE"},        //mint green
            new String[]{"002567", "285BAC","3C78D8","6D9EEB", "A4C2F4", "C9DAF8"},        //BLUE
            new String[]{"21004D", "653E9B", "8E63CE", "B694E8", "D0BCF1", "E4D7F5"},       //VIOLET
            new String[]{"63132C", "B65775", "E07798", "F7A7C0", "FBC8D9", "FCDEE8"},       //purple
            new String[]{"000000", "333333", "555555", "888888", "BBBBBB", "FFFFFF"}};

    public ColorPickerDialog(Context context) {
        super(context);
        // The title string is read through TWord.drawContext rather than the dialog's own context.
        setTitle(TWord.drawContext.getResources().getString(R.string.str_bgcolor));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_picker);

        GridView gridViewColors = (GridView) findViewById(R.id.gridViewColors);
        gridViewColors.setAdapter(new ColorPickerAdapter(getContext()));

        gridViewColors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position,
                                    long id)
            {
                dismiss();
                // Prefixing FF makes the colour opaque. Example: position 7 is row 1, column 1,
                // "CF8933", which becomes "FFCF8933". That value exceeds int range, and intValue
                // keeps the low 32 bits, giving the negative ARGB int that Android colours use.
                BigInteger bigInteger = new BigInteger("FF" + colors[position / 6][position % 6], 16);
                TWord.drawView.BgColor = bigInteger.intValue();
                
                TWord.prefEdit.putInt("bgcolor", TWord.drawView.BgColor);
    			TWord.prefEdit.commit();
                
                // For FFCF8933 this yields 255 207 137 51, that is alpha, red, green and blue.
                int[] fbs=intToByteArray(TWord.drawView.BgColor);
                int i=globalC.WriStr.indexOf("\n", 0);
        		int j=globalC.WriStr.indexOf("\n", i+1);
        		// Removes the text between the first and second newline plus that second newline.
        		// Example: in "a\nb\nc", i=1 and j=3, so "b\n" is cut and the new "f …\n" line
        		// goes in its place.
        		globalC.WriStr.delete(i+1, j+1);
        		globalC.WriStr.insert(i+1, "f "+fbs[0]+" "+fbs[1]+" "+fbs[2]+" "+fbs[3]+"\n");
        		TWord.drawView.redraw();
            }
        });
    }
    public int[] intToByteArray(int n) {
        int[] b = new int[4];
        // The mask keeps each byte in 0..255 even though >> carries the sign bit of a negative
        // colour.
        b[0] = (n >> 24) & 0xFF;
        b[1] = (n >> 16) & 0xFF;
        b[2] = (n >> 8) & 0xFF;
        b[3] = n & 0xFF;
        return b;
    }

    /**
     * One cell a colour, six to a row: position p shows colors[p/6][p%6].
     */
    public class ColorPickerAdapter extends BaseAdapter {
        private Context mContext;

        public ColorPickerAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() { return colors.length * 6;}

        @Override
        public Object getItem(int position) { return colors[position / 6][position % 6];}

        @Override
        public long getItemId(int position) { return position;}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cell = convertView;
            if (cell == null) {
                cell = new View(mContext);
                cell.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT,
                        (int) (40 * mContext.getResources().getDisplayMetrics().density)));
            }
            cell.setBackgroundColor(Color.parseColor("#" + colors[position / 6][position % 6]));
            return cell;
        }
    }
}
