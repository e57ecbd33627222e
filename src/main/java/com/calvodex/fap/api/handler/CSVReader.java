package com.calvodex.fap.api.handler;

import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Pull parser that reads one line at a time and hands out fields through get(); null from get()
 * marks the end of the current line, and EOFException marks the end of input.
 */
public class CSVReader {
    private static Logger logger = Logger.getLogger(CSVReader.class.getName());

    private static final boolean DEBUGGING = true;

    private BufferedReader r;    // the Reader we're fetching fields from
    private final char separator;// what separates fields - usually ,
    private final char quote;    // what quotes a field - usually "
    private final boolean allowMultiLineFields; // if true, allow newlines in fields
    private final boolean trim;  // if true, trim whitespace around fields
    private static final int EOL = 0;         // end of line (or file)
    private static final int ORDINARY = 1;    // part of the field. like 'o A'
    private static final int QUOTE= 2;        // a quote, like "
    private static final int SEPARATOR = 3;   // the separator, like ,
    private static final int WHITESPACE = 4;  // whitespace like spaces
    private static final int SEMICOLON = 5;   // a semicolon
    private AdventNetResourceBundle rb;

    static String lineSeparator;
    static {
        // separator appended between the lines of a multi-line quoted field
        lineSeparator = System.getProperty("line.separator");
        if (lineSeparator == null) {
            lineSeparator = "\r012";
        }
    }

    /**
     * With checkBOMCharacter set, a byte order mark found at the start overrides the given
     * encoding.
     */
    public CSVReader(InputStream stream, char separator, char quote, boolean allowMultiLineFields, boolean trim, boolean checkBOMCharacter, String encoding, AdventNetResourceBundle resourceBundle) throws Exception{
        if(checkBOMCharacter){
            this.r = getReaderWithoutBOM(stream, encoding);
        }else{
        	this.r = new BufferedReader(new InputStreamReader(stream, encoding));
        }
        
        // getReaderWithoutBOM returns null when it catches an exception, for example an unknown
        // encoding name.
        if (r == null) {
            throw new IllegalArgumentException("invalid Reader");
        }
        this.separator = separator;
        this.quote = quote;
        this.allowMultiLineFields = allowMultiLineFields;
        this.trim = trim;
        this.rb = resourceBundle;
    }
    
    public CSVReader(InputStream stream , String encoding, AdventNetResourceBundle rb) throws Exception{
        this(stream, ',', '"', false, true, true, encoding, rb);
    }

    public CSVReader(InputStream stream,AdventNetResourceBundle rb) throws Exception{
        this(stream, "UTF-8", rb);
    }

    /**
     * Leaves the reader and resource bundle unset; initialize must be called before reading, or
     * getLineIfNeeded throws IllegalArgumentException.
     */
    public CSVReader(){
        this.separator = ',';
        this.quote = '"';
        this.allowMultiLineFields = false;
        this.trim = true;
    }
    
        
    /** 
    * Take the given character and categorise it.
    *
    * Categories are EOL, SEPARATOR, QUOTE, SEMICOLON, WHITESPACE and ORDINARY
    * @param c The character to classify
    * @returns The classified character
    */
    private int categorise(char c) {
        // All the little itty-bitty characters in the bottom of the
        // latin-1 set are categorised as WHITESPACE by default
        switch(c) {
                    // These fixed cases are tested before quote and separator, so newline, space,
                    // carriage return and 255 can never act as the quote or separator.
                    case '\n': 
                            return EOL;

                    case ' ' :
                    case '\r': // noise (typically at the end of a line?)
                    case 255 : // some weird alt-space thingie
                            return WHITESPACE;
        }
        if (c == quote) {
            return QUOTE;
        } else if (c == separator) {
            return SEPARATOR;
        } else if (c == ';') {
            return SEMICOLON;
        }        
        else if ('!' <= c && c <= '~') {  // printable and contig
            return ORDINARY;
        } else if (0 <= c && c <= ' ') { // NULL .. space
            return WHITESPACE;
        } else if (('\u3000' <= c ) && ( c <= '\u303f')){
            // CJK symbols and punctuation block
            return ORDINARY;
        } else if (Character.isWhitespace(c)) { // should also catch fancy unicode
            return WHITESPACE;
        } else {
            return ORDINARY;
        }
    }


    private String line = null;           // where we buffer a \n-terminated line
    private int lineCount=0;//No i18N
    private int fieldCount=0;//No i18N                      // count of fields in a line
    private boolean allFieldsDone=true;//No i18N           


    /**
    * Get an array of the fields in the current line.
    * Returns a Vector of Strings.
    * 
    * @throws IOException             on a malformed field or read error
    * @throws EOFException            at end of input
    * @see #get                      get the current field as a String
    * @see #skipToNextLine            skip to next line in input
    * @see #skip(int)                 skip fields in current line
    */
            
    public Vector getAllFieldsInLine() throws EOFException, IOException{
        Vector fields = new Vector();
        fieldCount = 0;
        while(true){
            String field = get();
            if (field == null) {
                    return fields;
            } else {
                    fieldCount++;
                    fields.add(field);
            }
        }
    }
    
    /**
     * Get a String representing the current CSV field.
     * String is trimmed if the "trim" flag is set.
     * 
     * @return A String  or null if no fields left 
     * @throws IOException .
     * @throws EOFException .
    */

    public String get() throws EOFException, IOException {
        // buffer fields a character at a time until we get a separator..
        // (or it looks like we got one...)
        int state = SEEKING_START;
        // Initial capacity only; longer fields still grow the buffer.
        StringBuffer field = 
                new StringBuffer(this.allowMultiLineFields?512:64);


        // This is a simple state machine.
        _reading_field: while(true) {
            // Every category has a case that returns, continues or throws in each state below, so
            // control never falls into the next state's case.
            getLineIfNeeded();

            // work through the current field
            for (int i = 0; i < line.length(); i++){     
                char c = line.charAt(i);
                switch (state) {
                    case SEEKING_START:
                            switch (categorise(c)) {
                                    case SEPARATOR: // end of an empty field
                                            line = line.substring(i+1);
                                            // Separator consumed and the rest of the line kept for
                                            // the next call.
                                            return ""; // can't trim an empty string

                                    case EOL:       // end of empty field (perhaps file?)
                                            // allFieldsDone is true only if the previous field
                                            // ended at this newline, so this call reports end of
                                            // line. Example: "a,\n" gives "a", then "", then null;
                                            // an empty input line gives "" then null.
                                            if (allFieldsDone) {
                                                    // we leave the line null so next time we'll exit EOF above..
                                                    line = null;
                                                    return null;
                                            }
                                            allFieldsDone = true;
                                            // The newline is kept so the next call sees it with
                                            // allFieldsDone set and returns null.
                                            line = line.substring(i);
                                            return ""; // can't trim an empty string

                                    case ORDINARY:  // first character of a field..
                                    case SEMICOLON:
                                            field.append(c);
                                            state = IN_PLAIN;
                                            continue;

                                    case WHITESPACE: // leading space is skipped
                                            continue;

                                    case QUOTE:     // the start of a quoted string
                                            state = IN_QUOTED;
                                            continue;
                            }

                    case IN_PLAIN:
                            switch (categorise(c)) {
                                    case SEPARATOR: // end of a field..
                                            line = line.substring(i+1);
                                            return maybeTrim(field.toString());

                                    case EOL:
                                            allFieldsDone = true;
                                            line = line.substring(i);
                                            return maybeTrim(field.toString());

                                    case ORDINARY:
                                    case SEMICOLON:
                                            field.append(c);
                                            continue;

                                    case WHITESPACE:
                                            // preserve trailing space or internal space
                                            field.append(' '); // only one space appended
                                            continue;

                                    case QUOTE:
                                            // sudden quote after some characters...
                                            line = null;
                                            throw new IOException(message("admp.mgmt.csv_import.common.statmsg.missing_quote_at_start_of_field_reasons"));//No I18N
                            }
                            // never actually get here...

                    case IN_QUOTED: 
                            switch (categorise(c)) { // ignore separator or ordinary in quotes
                                    case SEPARATOR:
                                    case ORDINARY:
                                    case SEMICOLON:
                                            field.append(c);
                                            continue;

                                    case EOL:
                                            if (allowMultiLineFields) {
                                                    // continue gathering the field on the next line
                                                    field.append(lineSeparator);
                                                    // State stays IN_QUOTED across the line read. If
                                                    // input ends first, getLineIfNeeded throws
                                                    // EOFException and the partial field is lost.
                                                    line = null;
                                                    continue _reading_field;
                                            }

                                            allFieldsDone = true;
                                            line = null;
                                            throw new IOException(message("admp.mgmt.csv_import.common.statmsg.missing_quote_after_field_reasons"));//No I18N

                                    case QUOTE:
                                            // have got a quote
                                            // might be either a terminator, or an escaped quote
                                            // go to state 3
                                            state = AFTER_END_QUOTE;
                                            continue;

                                    case WHITESPACE: // space inside quotes...
                                            field.append(' ');
                                            continue;
                            }
                            // can't actually get here

                    case AFTER_END_QUOTE: // end of quoted string, maybe
                            switch (categorise(c)) {
                                    case SEPARATOR:
                                            //separator meant end of field: word OK
                                            line = line.substring(i+1);
                                            return maybeTrim(field.toString());


                                    case WHITESPACE:
                                            // legal move, but sneak past rest of whitespace
                                            state = SKIPPING_TAIL;
                                            continue;

                                    case EOL:
                                            // end-of-line or eof meant end of field: finished
                                            line = line.substring(i);
                                            allFieldsDone = true;
                                            return maybeTrim(field.toString());

                                    case QUOTE:
                                            // a doubled quote stands for one quote inside the field
                                            field.append(c);
                                            state = IN_QUOTED;
                                            continue;

                                    case ORDINARY:
                                            line = null;
                                            throw new IOException(message("admp.mgmt.csv_import.common.statmsg.missing_separator_after_field_reasons"));//No I18N

                                    case SEMICOLON:
                                            // A semicolon right after the closing quote is kept in
                                            // the field: "ab"; yields ab; and the state stays
                                            // AFTER_END_QUOTE.
                                            field.append(c);
                                            continue;
                            }
                            // should never get here....

                    case SKIPPING_TAIL:
                            switch (categorise(c)) {
                                    case ORDINARY:
                                    case QUOTE:
                                            line = null;
                                            throw new IOException(message("admp.mgmt.csv_import.common.statmsg.missing_separator_after_space_reasons"));//No I18N

                                    case WHITESPACE:
                                    // After a closed quote and whitespace, semicolons are dropped
                                    // along with the spaces: "ab" ;, yields ab.
                                    case SEMICOLON:
                                            // more space to ignore
                                            continue;

                                    case SEPARATOR:
                                            // field sep ...
                                            line = line.substring(i+1);
                                            return maybeTrim(field.toString());

                                    case EOL:
                                            // EOF really is quite acceptable
                                            line = line.substring(i);
                                            allFieldsDone = true;
                                            return maybeTrim(field.toString()); 
                            }
                }
            }
        }
            // never get here.

    }
    private static final int SEEKING_START   = 0; 
    private static final int IN_PLAIN        = 1;
    private static final int IN_QUOTED       = 2;
    private static final int AFTER_END_QUOTE = 3;
    private static final int SKIPPING_TAIL   = 4;

    private String message(String key) {
        return rb != null ? rb.getString(key) : key;
    }

    /**
     * Applies to quoted fields too, so " a " yields a when trim is set.
     */
    private String maybeTrim(String s) {
        if (this.trim) {
                return s.trim();
        } else {
                return s;
        }
    }

    /** 
    * Get a current CSV field as an int. If the field is empty, return 0
    * @throws IOException
    * @throws EOFException
    * @throws NumberFormatException
    * @see #get get a String
     */
    public int getInt() throws EOFException, IOException, NumberFormatException{
       // End of line and an empty field both yield 0, so callers cannot tell them apart.
       String s = get();

       if (s == null){
           return 0;
       } else if (!this.trim) {
           // Needed only when get() did not already trim; surrounding spaces would make parseInt
           // throw.
           s = s.trim(); // oh well, pay the price of converting
       }

       if (s.length() == 0){
           return 0;
       
       } 

       // Non-numeric text, including a decimal such as 1.5, throws NumberFormatException.
       return Integer.parseInt(s);
    }

    /** 
     * Get a current CSV field as an long. If the field is empty, return 0
    * @throws IOException
    * @throws EOFException
    * @throws NumberFormatException
    * @see #get get a String
    */
    public long getLong() throws EOFException, IOException, NumberFormatException{
       String s = get();

       if (s == null) {
           return 0;
       } else if(!this.trim){
           s = s.trim(); // oh well, pay the price of converting
       }

       if(s.length() == 0){
           return 0;
       } 

       return Long.parseLong(s);
    }

    /** 
     * Get a current CSV field as a float. If the field is empty, return 0 
     * @throws IOException
     * @throws EOFException
     * @throws NumberFormatException
     * @see #get get a String
     */
    public float getFloat() throws EOFException, IOException, NumberFormatException{
       String s = get();

       if(s == null){
           return 0;
       } else if (!this.trim) {
           s = s.trim(); // oh well, pay the price of converting
       }

       if(s.length() == 0){
           return 0;
       } 

       return Float.parseFloat(s);
    }

    /** 
     * Get a current CSV field as a double. If the field is empty, return 0 
     * @throws IOException
     * @throws EOFException
     * @throws NumberFormatException
     * @see #get get a String
     */
    public double getDouble() throws EOFException, IOException, NumberFormatException{

       String s = get();

       if(s == null){
           return 0;
       } else if (!this.trim) {
           s = s.trim(); // oh well, pay the price of converting
       }

       if(s.length() == 0){
           return 0;
       } 

       return Double.parseDouble(s);

    }

    /** 
     * This checks that the line buffer has something in it.
     * @throws IOException .
     */
    private void getLineIfNeeded() throws EOFException, IOException{
        // A new line is read only once the previous one is used up.
        if (line == null) {
            if (r == null) {
                throw new IllegalArgumentException(
                        "attempt to use a closed CSVReader");
            }
            // get the line...
            allFieldsDone = false;
            line = r.readLine();
            if (line == null) {
                throw new EOFException();
            }
            // readLine strips the terminator; putting one back guarantees the state machine always
            // meets an EOL at the end of each buffered line.
            line = line + '\n';
            // Counts physical lines, so each continuation line of a multi-line field adds one.
            lineCount++;
        }
    }

    /** 
     * Skip <tt>fields</tt> CSV fields ahead. If all fields done, skip
     * to start of next line.
     * @param fields Number of fields to skip
     * @throws IOException
     * @throws EOFException
     * @see #skipToNextLine
     */

    public void skip(int fields) throws EOFException, IOException{
        if (fields <= 0) {
           return;
        }
        // An end-of-line null counts as one skipped field, and later calls move on into the next
        // line.
        for(int i = 0; i < fields; i++){
           get();
        }
    }

    /** 
     * Skip to next line in stream.
     * @throws IOException
     * @throws EOFException
     * @see #skip
     */
    public void skipToNextLine() throws EOFException, IOException{
       // Between lines, the next line is read first so that it is the one discarded; this can
       // throw EOFException at end of input.
       if (line == null) {
           getLineIfNeeded();
       }
       line = null;
    }

    /** 
     * Close the underlying Reader.
     * @throws IOException
     */
    public void close() throws IOException{
        if (r != null) {
            r.close();
            // Cleared so any later read throws IllegalArgumentException instead of using a closed
            // reader.
            r = null;
        }
    }


    public static void main(String argv[]) {
    }

    public void initialize(String filePath) throws FileNotFoundException {
        BufferedReader reader = null;
        // FileReader decodes with the platform default charset, and no byte order mark check is
        // done on this path.
        reader=new BufferedReader(new FileReader(filePath));
        this.r = reader;
    }

    private BufferedReader getReaderWithoutBOM(InputStream stream, String encoding) {
        BufferedReader br = null;
        String codeset = encoding;
        int start = 0;
        int n =4;
        byte[] bom = new byte[n];
        try {
            // The pushback capacity of 4 matches the largest number of bytes read ahead below, so
            // they can all be returned to the stream.
            PushbackInputStream pushStream = new PushbackInputStream(stream, 4);
            int bytesRead = pushStream.read(bom, 0, n);
            if (bytesRead < 0) {
                // An empty stream returns -1; treating it as 0 keeps the unread length below from
                // going negative.
                bytesRead = 0;
            }
            // Example: bytes EF BB BF 41 give UTF-8 with start 3, so only the one byte 41 is
            // pushed back and decoded.
            if ((bom[0] == (byte) 0xEF) && (bom[1] == (byte) 0xBB)
                    && (bom[2] == (byte) 0xBF)) {
                codeset = "UTF-8";
                start = 3;
            } else if (bom[0] == (byte)0xFE && bom[1] == (byte)0xFF) {
                codeset = "UTF-16BE";
                start = 2;
            } else if (bom[0] == (byte)0xFF && bom[1] == (byte)0xFE) {
                codeset = "UTF-16LE";
                start = 2;
            } else {
                start = 0;
            }
            // push back only the bytes actually read, minus the BOM
            if (bytesRead > start) {
                pushStream.unread(bom, start, bytesRead-start);
            }
            br = new BufferedReader(new InputStreamReader(pushStream, codeset));
        }
        catch (Exception e) {
            e.printStackTrace();
       } 
        return br;
    }
    
    /**
     * Number of fields counted by the last getAllFieldsInLine call; get() alone does not change
     * it.
     */
    public int getFieldIndex(){
        return this.fieldCount;
    }
    
    public int getLineCount(){
        return this.lineCount;
    }
}
