package app.res;

/**
 * Decodes the data with the inherited decoder, starting at offset 5.
 */
public final class TextPrinter extends FieldDecoder {

    public TextPrinter(BitArray fileBin) {
        super(fileBin);
    }

    @Override
    public final String format() throws NotFoundException {
        StringBuffer result = new StringBuffer();
        // A new buffer is made on each call, so repeated format calls never share output.
        return (decoder.decodeAll(result, 5));
    }

}
