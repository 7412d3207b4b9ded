/*
 * Renders parsed box objects as nested XML through a StAX writer that the caller supplies and
 * owns. writeBoxes opens a boxes element and dispatches each box by its type; writeAbst emits
 * every bootstrap field as a child element and calls writeFragRunTable and writeSegRunTable for
 * the nested tables, which in turn emit their entry lists. Nothing here starts or ends the
 * document or flushes, so the caller must do that around the call. Every start element is matched
 * by an end element in the same method, which keeps the output balanced as long as no call throws
 * midway.
 */
package com.dalnonex.common.binaryconvert.box;

import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class ManifestWriter {

	/**
	 * Only ABST boxes are handled; an empty list yields just an empty boxes element.
	 */
	public static void writeBoxes(List<Box> boxes, XMLStreamWriter writer) throws Exception {
		writer.writeStartElement("boxes");

		for(Box box : boxes) {
			switch(box.getType()) {
				case ABST:
					writeAbst((BootstrapInfoBox)box, writer);
					break;

				// Any other type aborts with an exception after the boxes element and earlier
				// boxes have already been written, so the writer is left holding unclosed output.
				default:
					throw new Exception("Illegal box type: " + box.getType().toString());
			}
		}

		writer.writeEndElement();
	}

	/**
	 * Child elements come out in a fixed order, alphabetical by element name, and each numeric
	 * field is written as decimal text; a null from getLive or getUpdate would fail on toString.
	 */
	public static void writeAbst(BootstrapInfoBox abst, XMLStreamWriter writer) throws XMLStreamException {
		writer.writeStartElement("abst");

		writer.writeStartElement("bootstrapVersion");
		writer.writeCharacters(Long.toString(abst.getBootstrapInfoVersion()));
		writer.writeEndElement();

		writer.writeStartElement("currentMediaTime");
		// longValue drops any fraction, so a media time of 12.7 is written as 12.
		writer.writeCharacters(Long.toString(abst.getCurrentMediaTime().longValue()));
		writer.writeEndElement();

		writer.writeStartElement("drm");
		writer.writeCharacters(abst.getDrmData());
		writer.writeEndElement();

		writer.writeStartElement("flags");
		writer.writeCharacters(Long.toString(abst.getFlags()));
		writer.writeEndElement();

		// Each fragment run table becomes a fragRunTbl child; an empty list leaves fragRunTbls
		// empty.
		writer.writeStartElement("fragRunTbls");
		for(FragmentRunTableBox frt : abst.getFragmentRunTables()) {
			writeFragRunTable(frt, writer);
		}
		writer.writeEndElement();

		writer.writeStartElement("live");
		writer.writeCharacters(abst.getLive().toString());
		writer.writeEndElement();

		writer.writeStartElement("metadata");
		writer.writeCharacters(abst.getMetadata());
		writer.writeEndElement();

		writer.writeStartElement("movieId");
		writer.writeCharacters(abst.getMovieIdentifier());
		writer.writeEndElement();

		writer.writeStartElement("profile");
		writer.writeCharacters(Long.toString(abst.getProfile()));
		writer.writeEndElement();

		// String tables are written as one element per entry, in list order.
		writer.writeStartElement("qualityMods");
		for(String qe : abst.getQualityEntryTable()) {
			writer.writeStartElement("qualityMod");
			writer.writeCharacters(qe);
			writer.writeEndElement();
		}
		writer.writeEndElement();

		writer.writeStartElement("segRunTbls");
		for(SegmentRunTableBox srt : abst.getSegmentRunTables()) {
			writeSegRunTable(srt, writer);
		}
		writer.writeEndElement();

		writer.writeStartElement("servers");
		for(String se : abst.getServerEntryTable()) {
			writer.writeStartElement("server");
			writer.writeCharacters(se);
			writer.writeEndElement();
		}
		writer.writeEndElement();

		writer.writeStartElement("smpteTimeCodeOffset");
		writer.writeCharacters(Long.toString(abst.getSmpteTimeCodeOffset().longValue()));
		writer.writeEndElement();

		writer.writeStartElement("timescale");
		writer.writeCharacters(Long.toString(abst.getTimeScale()));
		writer.writeEndElement();

		writer.writeStartElement("update");
		writer.writeCharacters(abst.getUpdate().toString());
		writer.writeEndElement();

		writer.writeStartElement("version");
		writer.writeCharacters(Long.toString(abst.getVersion()));
		writer.writeEndElement();

		writer.writeEndElement();
	}

	/**
	 * Writes one segment run table: flags, its quality modifiers, the run entries and the version.
	 */
	public static void writeSegRunTable(SegmentRunTableBox srt, XMLStreamWriter writer) throws XMLStreamException {
		writer.writeStartElement("segRunTbl");

		writer.writeStartElement("flags");
		writer.writeCharacters(Long.toString(srt.getFlags()));
		writer.writeEndElement();

		writer.writeStartElement("qualityMods");
		for(String qe : srt.getQualitySegmentUrlModifiers()) {
			writer.writeStartElement("qualityMod");
			writer.writeCharacters(qe);
			writer.writeEndElement();
		}
		writer.writeEndElement();

		writer.writeStartElement("sfps");
		// Each entry becomes an sfp holding fs, fa and fps, taken from getFirstSegment,
		// getFragmentAccumulator and getFragmentsPerSegment in that order.
		for(FragmentSpec sfp : srt.getSegmentRunEntries()) {
			writer.writeStartElement("sfp");

			writer.writeStartElement("fs");
			writer.writeCharacters(Long.toString(sfp.getFirstSegment()));
			writer.writeEndElement();

			writer.writeStartElement("fa");
			writer.writeCharacters(Long.toString(sfp.getFragmentAccumulator()));
			writer.writeEndElement();

			writer.writeStartElement("fps");
			writer.writeCharacters(Long.toString(sfp.getFragmentsPerSegment()));
			writer.writeEndElement();

			writer.writeEndElement();
		}
		writer.writeEndElement();

		writer.writeStartElement("version");
		writer.writeCharacters(Long.toString(srt.getVersion()));
		writer.writeEndElement();

		writer.writeEndElement();
	}

	/**
	 * Writes one fragment run table in the same pattern: flags, run entries as fdp elements,
	 * quality entries, timescale and version.
	 */
	public static void writeFragRunTable(FragmentRunTableBox frt, XMLStreamWriter writer) throws XMLStreamException {
		writer.writeStartElement("fragRunTbl");

		writer.writeStartElement("flags");
		writer.writeCharacters(Long.toString(frt.getFlags()));
		writer.writeEndElement();

		writer.writeStartElement("fdps");
		for(FragmentDurationEntry fdp : frt.getFragmentRunEntries()) {
			writer.writeStartElement("fdp");

			writer.writeStartElement("disc");
			writer.writeCharacters(Long.toString(fdp.getDiscontinuityIndicator()));
			writer.writeEndElement();

			writer.writeStartElement("dur");
			writer.writeCharacters(Long.toString(fdp.getDuration()));
			writer.writeEndElement();

			writer.writeStartElement("acc");
			// The accumulated duration is a Number narrowed by longValue, so fractional parts are
			// lost.
			writer.writeCharacters(Long.toString(fdp.getAccumulatedDuration().longValue()));
			writer.writeEndElement();

			writer.writeStartElement("first");
			writer.writeCharacters(Long.toString(fdp.getFirstFragment()));
			writer.writeEndElement();

			writer.writeEndElement();
		}
		writer.writeEndElement();

		writer.writeStartElement("qualityMods");
		for(String qe : frt.getQualityEntries()) {
			writer.writeStartElement("qualityMod");
			writer.writeCharacters(qe);
			writer.writeEndElement();
		}
		writer.writeEndElement();

		writer.writeStartElement("timescale");
		writer.writeCharacters(Long.toString(frt.getTimeScale()));
		writer.writeEndElement();

		writer.writeStartElement("version");
		writer.writeCharacters(Long.toString(frt.getVersion()));
		writer.writeEndElement();

		writer.writeEndElement();
	}
}
