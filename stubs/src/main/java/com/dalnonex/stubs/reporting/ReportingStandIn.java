package com.dalnonex.stubs.reporting;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import com.dalnonex.common.reporting.ImageRequest;
import com.dalnonex.common.reporting.ReportSummary;
import com.dalnonex.common.reporting.ReportingException;
import com.dalnonex.common.reporting.ReportingWebService;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;
import com.dalnonex.stubs.HessianStandInServer;

/**
 * Stand-in for the product's reporting service (reporting.ReportingWebService), for tests on
 * loopback. It keeps the repository assigned to it and the image (dashboard screenshot) requests
 * submitted for that repository, and serves assignRepository, checkRepository, submitImageRequest
 * (refused with ReportingException.INVALID_TOKEN for a repository not assigned to it) and
 * findReports (one summary per request). It renders no images.
 */
public class ReportingStandIn
{
    public static final String PATH = "/concerto/services/hessian/ReportingService";

    private final List<ImageRequest> m_requests = new ArrayList<ImageRequest>();
    private final AtomicLong m_nextId = new AtomicLong(1);
    private String m_repositoryUrl;

    public String start(HessianStandInServer server)
    {
        return server.serve(PATH, ReportingWebService.class, this);
    }

    public synchronized void assignRepository(RoutingInformation routingInfo, RepositoryInformation repoInfo)
    {
        m_repositoryUrl = repoInfo.getURL();
    }

    public synchronized boolean checkRepository(RepositoryInformation repoInfo)
    {
        return (m_repositoryUrl != null) && m_repositoryUrl.equals(repoInfo.getURL());
    }

    public synchronized long submitImageRequest(RepositoryInformation repoInfo, RoutingInformation routingInfo, ImageRequest imageRequest)
    {
        if (!checkRepository(repoInfo))
        {
            throw new ReportingException(ReportingException.INVALID_TOKEN, repoInfo.getURL());
        }
        imageRequest.setRequestId(m_nextId.getAndIncrement());
        m_requests.add(imageRequest);
        return imageRequest.getRequestId();
    }

    public synchronized ReportSummary[] findReports(RepositoryInformation repoInfo, RoutingInformation routingInfo)
    {
        List<ReportSummary> reports = new ArrayList<ReportSummary>();
        for (ImageRequest request : m_requests)
        {
            ReportSummary summary = new ReportSummary();
            summary.setLabel(Long.toString(request.getRequestId()));
            summary.setDescription(ImageRequest.DESCRIPTION);
            summary.setStartedAt(request.getStartTime());
            summary.setEndedAt(request.getEndTime());
            summary.setCount(request.getSampleCount());
            reports.add(summary);
        }
        return reports.toArray(new ReportSummary[0]);
    }
}
