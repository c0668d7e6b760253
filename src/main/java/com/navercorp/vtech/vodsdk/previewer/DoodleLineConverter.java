/*
 * Converts doodle strokes in both directions between the editor's stored line data and the doodle
 * filter's line objects. Each conversion copies every point, the style, the color and the size or
 * width. Styles are mapped by enum constant name, so the two style enums must declare the same
 * names.
 */
package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.vtech.vodsdk.editor.models.data.DoodleLineData;
import com.navercorp.vtech.vodsdk.editor.models.data.DoodleLineVectorData;
import com.navercorp.vtech.vodsdk.filter.doodle.DoodleFilter;
import com.navercorp.vtech.vodsdk.renderengine.Vector2;

import java.util.ArrayList;
import java.util.List;

public class DoodleLineConverter {
    public static List<DoodleFilter.DoodleLine> toFilterLines(List<DoodleLineData> doodleLineList) {
        List<DoodleFilter.DoodleLine> lines = new ArrayList<>();

        // Each input line becomes exactly one output line, in the same order; an empty input list
        // gives an empty result.
        for (DoodleLineData doodleLineData : doodleLineList) {
            List<Vector2> vectors = new ArrayList<>();

            for (DoodleLineVectorData vectorData : doodleLineData.getLineVectors()) {
                vectors.add(
                    new Vector2(vectorData.getX(), vectorData.getY())
                );
            }

            lines.add(
                DoodleFilter.DoodleLine.create(
                    new DoodleFilter.StrokeSpec(
                        DoodleFilter.FilterStyle.valueOf(doodleLineData.getStyle().name()),
                        doodleLineData.getColor(),
                        doodleLineData.getSize()
                    ),
                    vectors
                )
            );
        }

        return lines;
    }

    public static List<DoodleLineData> toDoodleLines(List<DoodleFilter.DoodleLine> doodleLineList) {
        List<DoodleLineData> lines = new ArrayList<>();

        for (DoodleFilter.DoodleLine doodleLine : doodleLineList) {
            List<DoodleLineVectorData> vectors = new ArrayList<>();

            // Points come from the filter stroke, so the x and y values of a line survive a round
            // trip through toFilterLines and back.
            for (Vector2 pos : doodleLine.getStroke().getPoints()) {
                vectors.add(new DoodleLineVectorData(pos.x, pos.y));
            }

            lines.add(
                new DoodleLineData(
                    DoodleLineData.DoodleStyles.valueOf(doodleLine.getStroke().getStrokeInfo().getStyle().name()),
                    doodleLine.getStroke().getStrokeInfo().getColor(),
                    doodleLine.getStroke().getStrokeInfo().getWidth(),
                    vectors
                )
            );
        }

        return lines;
    }
}
