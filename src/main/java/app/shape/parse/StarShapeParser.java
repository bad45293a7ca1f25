/*
 * Builds a PolystarShape from one JSON object in an animation file. The parse loop reads
 * properties in any order, matches each key against a fixed option table, and hands animated
 * values to the shared animatable parsers with the same composition. Keys that are not in the
 * table are skipped. Once the object's properties run out, every collected value goes into one
 * constructor call.
 */
package app.shape.parse;

import android.graphics.PointF;

import animatable.AnimatableFloatValue;
import animatable.AnimatableValue;
import com.airbnb.lottie.LottieComposition;

import json.JsonReader;
import shape.PolystarShape;

class StarShapeParser {
    // Property keys, in the order of the indices returned by selectName
    private static final JsonReader.Options PROPERTY_NAMES =
            JsonReader.Options.of("nm", "sy", "pt", "p", "r", "or", "os", "ir", "is", "hd");

    /**
     * The reader must already be inside the object. The loop stops when hasNext is false and does
     * not close the object, so the caller has to end it. A key that never appears leaves its field
     * null, or false for hidden. A key that appears twice keeps its last value.
     */
    static PolystarShape parse(JsonReader reader, LottieComposition composition) {
        String name = null;
        PolystarShape.Type type = null;
        AnimatableFloatValue points = null;
        AnimatableValue<PointF, PointF> position = null;
        AnimatableFloatValue rotation = null;
        AnimatableFloatValue innerRadius = null;
        AnimatableFloatValue outerRadius = null;
        AnimatableFloatValue innerRoundedness = null;
        AnimatableFloatValue outerRoundedness = null;

        boolean hidden = false;

        while (reader.hasNext()) {
            switch (reader.selectName(PROPERTY_NAMES)) {
                case 0 -> name = reader.nextString();
                // The shape type arrives as an integer code, and PolystarShape.Type.forValue turns
                // it into the enum.
                case 1 -> type = PolystarShape.Type.forValue(reader.nextInt());
                case 2 -> points = AnimatableValueParser.parseAnimatableFloat(reader, composition, false);
                case 3 -> position = AnimatablePointParser.parse(reader, composition);
                case 4 -> rotation = AnimatableValueParser.parseAnimatableFloat(reader, composition, false);
                // Both radii use the two-argument overload. Points, rotation and both roundness
                // values pass false explicitly to the three-argument one.
                case 5 -> outerRadius = AnimatableValueParser.parseAnimatableFloat(reader, composition);
                case 6 ->
                        outerRoundedness = AnimatableValueParser.parseAnimatableFloat(reader, composition, false);
                case 7 -> innerRadius = AnimatableValueParser.parseAnimatableFloat(reader, composition);
                case 8 ->
                        innerRoundedness = AnimatableValueParser.parseAnimatableFloat(reader, composition, false);
                case 9 -> hidden = reader.nextBoolean();
                // Any unmatched key has both its name and its value consumed, so the next hasNext
                // and selectName start at the following property.
                default -> {
                    reader.skipName();
                    reader.skipValue();
                }
            }
        }

        // The constructor takes inner radius before outer radius, and inner roundness before outer
        // roundness, which is the reverse of the key order in the option table.
        return new PolystarShape(
                name,
                type,
                points,
                position,
                rotation,
                innerRadius,
                outerRadius,
                innerRoundedness,
                outerRoundedness,
                hidden);
    }
}
