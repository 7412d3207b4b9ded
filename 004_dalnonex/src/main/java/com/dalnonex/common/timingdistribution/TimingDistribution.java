package com.dalnonex.common.timingdistribution;

import com.dalnonex.common.exceptions.TimingDistributionException;
import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.xml.DocumentWrapper;
import com.dalnonex.common.xml.XmlUtil;

import java.io.StringWriter;
import java.util.Enumeration;

import javax.xml.stream.XMLStreamWriter;

/**
 * Timing Distribution enum class.
 *
 */
public final class TimingDistribution {

    // start of standard enum code
    /**
     * The total number of Timing Distributions.
     */
    public static int getCount() {
        return count;
    }
    /**
     * These static fields must stay declared above the instance constants at the bottom. Static
     * initializers run in textual order, so constants created earlier would have count, first and
     * last reset to 0 and null afterwards.
     */
    private static int count = 0;
    /**
     * supports enumeration in choice lists, etc.
     */
    public final int index;
    /**
     * Internal name.
     */
    private String name;
    /**
     * Can a clip be regenerated with this Timing Distribution?
     */
    private boolean generable;
    /**
     * The previous TimingDistribution (null if this is first).
     */
    private TimingDistribution previous;
    /**
     * The next TimingDistribution (null if this is last).
     */
    private TimingDistribution next;
    /**
     * The first Timing Distribution.
     */
    static TimingDistribution first = null;
    /**
     * The last Timing Distribution.
     */
    private static TimingDistribution last = null;

    /**
     * Accesses first type so type enumeration loops can be written.
     * @return  TimingDistribution - the first Timing Distribution enumeration type
     */
    public static TimingDistribution getFirst() {
        return first;
    }

    /**
     * Accesses last type so type enumeration loops can be written.
     * @return  TimingDistribution - the last Timing Distribution enumeration type
     */
    public static TimingDistribution getLast() {
        return last;
    }

    /**
     * Accesses the previous type so type enumeration loops can be written.
     * @return  TimingDistribution - the previous Timing Distribution enumeration type
     */
    public TimingDistribution getPrevious() {
        return previous;
    }

    /**
     * Accesses the next type so type enumeration loops can be written.
     * @return  TimingDistribution - the next Timing Distribution enumeration type
     */
    public TimingDistribution getNext() {
        return next;
    }

    /**
     * Standard enumeration provider.
     * @return Enumeration<TimingDistribution>  - enumeration provider
     */
    public static Enumeration<TimingDistribution> enumerate() {
        return new TimingDistributionEnumerator();
    }

    /**
     * For debugging, produces the type name.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Name of type for external XML representation, etc.
     * @return String  - internal name of type
     */
    public String getName() {
        return name;
    }

    /**
     * Can a clip be regenerated with this Timing Distribution?
     * @return boolean  - Can this Timing Distribution be generated?
     */
    public boolean isGenerable() {
        return generable;
    }

    /**
     * Returns the localized display string corresponding to the Timing Distribution type.
     * Used ONLY for user interface display, NOT for internal purposes.
     * @return String  - Timing Distribution name for user interface
     */
    public String getDisplayText() {
        // Any failure, including an index with no key, returns the exception text as the display
        // string instead of throwing, so callers writing XML never get an exception from here.
        String key = "";
        try {
            // Relies on index matching the TYPE_* constants: SEQUENCED is 0, MANUAL 1 and EVEN 2
            // by construction order.
            switch (index) {
                case TYPE_SEQUENCED: key = "TimingDistribution.Type.Sequenced"; break;
                case TYPE_MANUAL: key = "TimingDistribution.Type.Manual"; break;
                case TYPE_EVEN: key = "TimingDistribution.Type.Even"; break;
                default: throw new TimingDistributionException("TimingDistribution.InternalError.1");
            }
            return Localizer.getLocalizedString(key);
        } catch (Exception e) {
            return e.toString();
        }
    }

    /**
     * Parses a Timing Distribution name and returns the corresponding Timing Distribution.
     * @param type String - Timing Distribution name
     * @return TimingDistribution - matching value, or null if none matches
     */
    public static TimingDistribution fromName(String type) {
        // Linear scan in construction order. The match is exact and case-sensitive, so "Even" or a
        // null name returns null.
        for (Enumeration<TimingDistribution> enume = enumerate(); enume.hasMoreElements();) {
            TimingDistribution clipType = enume.nextElement();
            if (clipType.getName().equals(type)) {
                return clipType;
            }
        }
        return null;
    }

    // End of standard enum code

    /**
     * Writes this information as a TimingDistributions XML element.
     * @param writer            XMLStreamWriter
     * @throws Exception
     */
    public static void writeTypes(XMLStreamWriter writer) throws Exception {
        // Distribution elements come out in construction order, and displayText is localized, so
        // the output depends on the current locale.
        writer.writeStartElement("TimingDistributions");
        for (Enumeration<TimingDistribution> enume = enumerate(); enume.hasMoreElements();) {
            TimingDistribution type = enume.nextElement();
            writer.writeStartElement("Distribution");
            writer.writeAttribute("type", type.getName());
            writer.writeAttribute("displayText", type.getDisplayText());
            writer.writeAttribute("canGenerate", Boolean.toString(type.isGenerable()));
            writer.writeEndElement();
        }
        writer.writeEndElement();
    }

    /**
     * appends this information as XML to an existing open XML document.
     * @param doc  DocumentWrapper
     * @throws Exception
     */
    public static void appendTypesTo(DocumentWrapper doc) throws Exception {
        // The element belongs to a separately built document, so a deep copy is imported into doc
        // before it is appended.
        doc.getDocumentElement().appendChild(doc.importNode(toDocument().getDocumentElement(), true));
    }

    /**
     * Writes this information as a separate XML document.
     * @throws Exception
     */
    public static DocumentWrapper toDocument() throws Exception {

        StringWriter stringWriter = new StringWriter();
        XMLStreamWriter xmlWriter = XmlUtil.createXmlWriter(stringWriter);

        writeTypes(xmlWriter);

        // Flush before reading the buffer, or text still held by the XML writer would be missing
        // from the string.
        xmlWriter.flush();
        String xml = stringWriter.toString();
        stringWriter.close();
        xmlWriter.close();
        DocumentWrapper doc = new DocumentWrapper(xml);
        return doc;
    }

    /**
     * Private constructor.
     *
     * @param name - Timing Distribution name
     * @param generable - Can a clip be regenerated with this Timing Distribution?
     */
    private TimingDistribution(String name, boolean generable) {
        this.name = name;
        this.generable = generable;
        // Indexes are handed out 0, 1, 2 in declaration order. Reordering the constants below
        // changes index and breaks the TYPE_* switch in getDisplayText.
        index = count++;
        // Each new instance is linked after the current last, forming a doubly linked list in
        // creation order.
        if (first == null) {
            first = this;
        }
        if (last != null) {
            previous = last;
            last.next = this;
        }
        last = this;
    }

    // Initialize all valid instances.
    /**
     * sequenced.
     */
    public static final TimingDistribution SEQUENCED = new TimingDistribution("sequenced", false);
    /**
     * manual.
     */
    public static final TimingDistribution MANUAL = new TimingDistribution("manual", false);
    /**
     * even.
     */
    public static final TimingDistribution EVEN = new TimingDistribution("even", true);

    // Start of "helper" code/constants

    /**
     * An enumeration index for the Sequenced Timing type.
     */
    public static final short TYPE_SEQUENCED = 0;
    /**
     * An enumeration index for the Manual Timing type.
     */
    public static final short TYPE_MANUAL = 1;
    /**
     * An enumeration index for the Even Timing type.
     */
    public static final short TYPE_EVEN = 2;
}
