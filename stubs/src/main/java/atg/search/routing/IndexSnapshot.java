/*
 * Stand-in for the search routing system: a copy of what some logical partitions hold, taken
 * under their locks, from which an inspect request is answered: the documents with the
 * partitions they are in, the customizations of each kind (a name in a later partition replaces
 * the same name in an earlier one), and the size, capacity and history of each partition.
 */
package atg.search.routing;

import atg.repository.search.routing.beans.LogicalPartition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class IndexSnapshot {
  /** What one partition holds. */
  static final class PartitionContent {
    final String mId;
    final String mName;
    final String mContentLabel;
    final int mPhysicalPartitionCount;
    final List<StoredDocument> mDocuments = new ArrayList<StoredDocument>();
    final Map<String, Map<Object, Object>> mCustomizations = new LinkedHashMap<String, Map<Object, Object>>();
    final List<String> mHistory;

    /** Copies what the partition holds; the caller holds the partition's lock. */
    PartitionContent(LogicalPartition pPartition, List<String> pHistory) {
      mId = pPartition.getId();
      mName = pPartition.getName();
      mContentLabel = pPartition.getContentLabel();
      mPhysicalPartitionCount = pPartition.getPhysicalPartitions().size();
      for (Object document : pPartition.getDocuments().values())
        mDocuments.add((StoredDocument) document);
      for (Map.Entry<String, Object> kind : pPartition.getCustomizations().entrySet()) {
        if (kind.getValue() instanceof Map)
          mCustomizations.put(kind.getKey(), new LinkedHashMap<Object, Object>((Map<?, ?>) kind.getValue()));
      }
      mHistory = pHistory;
    }

    /** The bytes that the partition may hold: those of its physical partitions, at least one. */
    long getMaxBytes() {
      return LogicalPartitionSummary.MAX_BYTES * Math.max(1, mPhysicalPartitionCount);
    }

    /** Whether the partition is the collection of the name: its name or its content label. */
    boolean isCollection(String pName) {
      return pName != null && (pName.equalsIgnoreCase(mName) || pName.equalsIgnoreCase(mContentLabel));
    }
  }

  /** A document with the partition that holds it. */
  static final class IndexedDocument {
    final StoredDocument mDocument;
    final PartitionContent mPartition;

    IndexedDocument(StoredDocument pDocument, PartitionContent pPartition) {
      mDocument = pDocument;
      mPartition = pPartition;
    }
  }

  private final List<PartitionContent> mPartitions;

  IndexSnapshot(List<PartitionContent> pPartitions) {
    mPartitions = pPartitions;
  }

  List<PartitionContent> getPartitions() {
    return mPartitions;
  }

  /** The documents of all partitions, by URL. */
  List<IndexedDocument> getDocuments() {
    List<IndexedDocument> documents = new ArrayList<IndexedDocument>();
    for (PartitionContent partition : mPartitions) {
      for (StoredDocument document : partition.mDocuments)
        documents.add(new IndexedDocument(document, partition));
    }
    Collections.sort(documents, new Comparator<IndexedDocument>() {
      public int compare(IndexedDocument pOne, IndexedDocument pOther) {
        return pOne.mDocument.getUrl().compareTo(pOther.mDocument.getUrl());
      }
    });
    return documents;
  }

  /** The customizations of the kind, by name, over all partitions. */
  Map<Object, Object> getCustomizations(String pKind) {
    Map<Object, Object> customizations = new LinkedHashMap<Object, Object>();
    for (PartitionContent partition : mPartitions) {
      Map<Object, Object> kind = partition.mCustomizations.get(pKind);
      if (kind != null)
        customizations.putAll(kind);
    }
    return customizations;
  }
}
