package com.google.android.libraries.vision.semanticlift.entityclustering;

import com.google.android.apps.common.proguard.UsedByNative;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Class to represent clusters of entity ids, where each cluster represents textual spatial
 * neighbors. The cluster mapping is cluster id (an integer) to a set of entity ids.
 *
 * <p>The spatial clusters are created by native code and are exposed via calls of the
 * addCluster(clusterId, entityId) method.
 */
@UsedByNative
public class SpatialEntityClusters {
  // Map of spatial clusters where the key is cluster_id and value is a set of entity ids.
  public HashMap<Integer, Set<Integer>> clusters = new HashMap<>();

  @UsedByNative
  public SpatialEntityClusters() {}

  /**
   * Called from native code once per (cluster, entity) pair. A cluster's set is created on first
   * use and a repeated pair is ignored. An entity may belong to several clusters.
   */
  @UsedByNative
  public void addCluster(int clusterId, int entityId) {
    if (!clusters.containsKey(clusterId)) {
      clusters.put(clusterId, new HashSet<>());
    }

    Set<Integer> entityIds = clusters.get(clusterId);
    if (entityIds != null) {
      entityIds.add(entityId);
    }
  }
}
