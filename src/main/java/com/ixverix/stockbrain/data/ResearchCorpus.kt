/*
 * Supplies a fixed, in-memory research set of StockBrain records, each holding a thesis with its
 * nodes, evidence, sources, changes, versions and learning events. Five records are written out in
 * full with literal ids and hand-set counts. The other five are written as small private spec
 * classes and expanded by compact(), which derives ids, node counts and cross-links from the
 * specs. The only shared state is the lazily cached brains list, so callers just read brains and
 * never call the builders directly. Ids link the parts: evidence, sources and changes refer to
 * nodes by id, and versions refer to changes by id.
 */
package com.ixverix.stockbrain.data

object ResearchCorpus {
    // The ten equities in the research set, built once on first access.
    val brains: List<StockBrain> by lazy {
        // The list order here is the order callers see. The first five builders construct
        // StockBrain directly with literal ids such as "nvda-e1". The last five go through
        // compact(), whose evidence ids follow the pattern "aapl-ev0". Kotlin's lazy defaults to
        // synchronized mode, so concurrent first readers still trigger only one build and then
        // share the same list instance. A builder that throws would make the first access fail,
        // and the next access would try the build again.
        listOf(nvda(), amd(), meta(), tsla(), hood(), aapl(), msft(), googl(), amzn(), pltr())
    }

    // ---------------------------------------------------------------- NVIDIA
    private fun nvda(): StockBrain = StockBrain(
        ticker = "NVDA",
        company = "NVIDIA Corporation",
        shortName = "NVIDIA",
        sector = "Semiconductors",
        state = BrainState.STRENGTHENING,
        thesis = "AI infrastructure demand remains the strongest driver of the NVIDIA thesis. " +
            "Data centre revenue is compounding faster than supply can be provisioned, and the " +
            "software moat around CUDA continues to hold enterprise workloads in place. The two " +
            "largest uncertainties are custom silicon programmes at the largest buyers and the " +
            "durability of export controls into China.",
        thesisHeadline = "AI infrastructure demand is the dominant driver; custom silicon is the rising risk.",
        primaryDriver = "Hyperscaler data centre capex",
        biggestRisk = "Customer custom silicon displacing merchant GPUs",
        lastLearnedHoursAgo = 2,
        tintHex = "76B900",
        glyphKey = "chip",
        debateScore = 94,
        followers = 18_400,
        nodes = listOf(
            BrainNode("nvda-ai", "AI Demand", Stance.SUPPORTING, Importance.HIGH, "demand",
                "Demand remains above previous expectations. Order visibility extends further than " +
                    "at any point in the prior four quarters, and lead times have not compressed.",
                3, 1, listOf("nvda-10q", "nvda-call", "nvda-prior"),
                listOf("demand", "ai", "data center", "capex", "hyperscaler", "orders", "strengthening")),
            BrainNode("nvda-margins", "Margins", Stance.SUPPORTING, Importance.HIGH, "margin",
                "Gross margin held above the prior-year level despite a richer system mix, " +
                    "suggesting pricing power has not yet been tested.",
                2, 1, listOf("nvda-10q", "nvda-metrics"),
                listOf("margin", "gross margin", "profitability", "cost")),
            BrainNode("nvda-competition", "Competition", Stance.CONTRADICTING, Importance.HIGH, "competition",
                "Merchant competition remains behind on software, but internal accelerator " +
                    "programmes at the largest buyers are advancing faster than the brain previously assumed.",
                1, 3, listOf("nvda-competitor", "nvda-call"),
                listOf("competition", "custom silicon", "asic", "tpu", "rival", "wrong", "risk")),
            BrainNode("nvda-china", "China", Stance.CONTRADICTING, Importance.HIGH, "people",
                "Export controls have reduced the addressable China revenue line materially. " +
                    "The brain has moved this from a watch item to a weakened factor.",
                0, 3, listOf("nvda-10q", "nvda-policy"),
                listOf("china", "export", "controls", "geopolitics", "regulation", "weakened")),
            BrainNode("nvda-valuation", "Valuation", Stance.QUESTION, Importance.MEDIUM, "valuation",
                "Valuation embeds several years of sustained growth. The brain cannot resolve whether " +
                    "that is warranted without more visibility into 2026 capex commitments.",
                0, 1, listOf("nvda-metrics"),
                listOf("valuation", "multiple", "expensive", "price", "unresolved")),
            BrainNode("nvda-pricing", "Pricing Power", Stance.SUPPORTING, Importance.MEDIUM, "pricing",
                "Pricing has not required concession to close large orders, which the brain reads " +
                    "as evidence that supply remains the binding constraint.",
                2, 0, listOf("nvda-call"),
                listOf("pricing", "price", "discount", "power")),
        ),
        evidence = listOf(
            EvidenceItem("nvda-e1", Stance.SUPPORTING, "Data centre revenue grew faster than the previous quarter.",
                "Segment revenue accelerated sequentially rather than decelerating, which contradicts the digestion-phase scenario the brain had been holding open since the prior version.",
                "nvda-10q", "nvda-ai", 2, isNew = true),
            EvidenceItem("nvda-e2", Stance.SUPPORTING, "Management described supply, not demand, as the constraint on shipments.",
                "On the earnings call, the constraint language stayed unchanged from the previous two quarters, supporting the durability of the demand node.",
                "nvda-call", "nvda-ai", 3, isNew = true),
            EvidenceItem("nvda-e3", Stance.CONTRADICTING, "Several hyperscalers signalled measured 2026 capex growth.",
                "Commentary from two large buyers framed next-year capex as growing more slowly than this year. The brain treats this as a genuine counterweight to the demand node rather than noise.",
                "nvda-competitor", "nvda-ai", 26),
            EvidenceItem("nvda-e4", Stance.SUPPORTING, "Gross margin held above the prior-year level.",
                "Margin held despite a mix shift toward full systems, which historically carries lower margin than board-level product.",
                "nvda-10q", "nvda-margins", 2),
            EvidenceItem("nvda-e5", Stance.CONTRADICTING, "System mix is expected to weigh on margin next year.",
                "Guidance framing acknowledged that rack-scale systems carry a structurally different margin profile.",
                "nvda-metrics", "nvda-margins", 30),
            EvidenceItem("nvda-e6", Stance.CONTRADICTING, "A major customer disclosed expanded internal accelerator deployment.",
                "The disclosure moved custom silicon from a watch item to a material risk in the brain's structure. Deployment scale was described as production, not pilot.",
                "nvda-competitor", "nvda-competition", 5, isNew = true),
            EvidenceItem("nvda-e7", Stance.CONTRADICTING, "Export licence requirements were extended to additional product tiers.",
                "The filing language on China revenue exposure changed materially versus the prior quarter, which is what triggered the weakening of this node.",
                "nvda-policy", "nvda-china", 20),
            EvidenceItem("nvda-e8", Stance.SUPPORTING, "Large orders closed without pricing concession.",
                "Commentary indicated no discounting was required to secure multi-quarter commitments.",
                "nvda-call", "nvda-pricing", 3),
            EvidenceItem("nvda-e9", Stance.QUESTION, "Is 2026 hyperscaler capex already committed or still discretionary?",
                "The brain cannot separate committed capex from indicative capex with the evidence currently stored. This remains the largest unresolved input to the demand node.",
                "nvda-prior", "nvda-valuation", 48),
            EvidenceItem("nvda-e10", Stance.SUPPORTING, "Backlog coverage extended beyond the prior quarter's disclosure.",
                "Longer coverage reduces the probability of a sharp air pocket in the next two quarters.",
                "nvda-10q", "nvda-ai", 2),
            EvidenceItem("nvda-e11", Stance.SUPPORTING, "Software attach continued to rise with system shipments.",
                "The brain reads rising software attach as reinforcing switching costs, which is the mechanism behind the competition node holding up.",
                "nvda-call", "nvda-competition", 3),
            EvidenceItem("nvda-e12", Stance.CONTRADICTING, "A merchant competitor announced a credible next-generation part.",
                "Specification claims are competitive on paper. The brain has not yet seen deployment evidence, so this is weighted lower than the custom silicon item.",
                "nvda-competitor", "nvda-competition", 40),
        ),
        sources = listOf(
            SourceDocument("nvda-10q", "NVIDIA Q3 10-Q filing", "SEC EDGAR", "filing", 0,
                "Quarterly report covering segment revenue, margin, backlog language and a revised discussion of export-control exposure.",
                listOf("Data centre revenue accelerated sequentially", "Gross margin held above prior-year level",
                    "Export-control language expanded versus prior quarter", "Backlog coverage disclosure extended"),
                affectedNodeIds = listOf("nvda-ai", "nvda-margins", "nvda-china"),
                url = "https://www.sec.gov/edgar"),
            SourceDocument("nvda-call", "Q3 earnings call transcript", "NVIDIA Investor Relations", "transcript", 0,
                "Management commentary on supply constraints, pricing discipline, software attach and customer concentration.",
                listOf("Supply, not demand, described as the constraint", "No pricing concession on large orders",
                    "Software attach rising with system shipments"),
                affectedNodeIds = listOf("nvda-ai", "nvda-pricing", "nvda-competition"),
                url = "https://investor.nvidia.com"),
            SourceDocument("nvda-competitor", "Customer accelerator deployment disclosure", "Company filing", "filing", 1,
                "A large customer described internal accelerator deployment at production scale, alongside continued merchant GPU purchases.",
                listOf("Internal accelerator described as production scale", "Merchant GPU purchasing continues in parallel",
                    "No displacement timeline provided"),
                affectedNodeIds = listOf("nvda-competition", "nvda-ai"),
                url = "https://www.sec.gov/edgar"),
            SourceDocument("nvda-policy", "Export control rule update", "Federal Register", "event", 1,
                "Rule update extending licence requirements to additional accelerator performance tiers.",
                listOf("Licence requirements extended to more product tiers", "No country-level carve-out added"),
                affectedNodeIds = listOf("nvda-china"),
                url = "https://www.federalregister.gov"),
            SourceDocument("nvda-metrics", "Segment metrics history", "StockBrain metrics", "metric", 1,
                "Normalised multi-quarter series for revenue mix, gross margin and operating leverage.",
                listOf("System mix share rising for four consecutive quarters", "Operating leverage still improving"),
                affectedNodeIds = listOf("nvda-margins", "nvda-valuation"),
                url = "https://research-app.example"),
            SourceDocument("nvda-prior", "Brain version V41 conclusions", "StockBrain", "event", 15,
                "The prior brain version's stored conclusions, retained so changes can be attributed rather than silently overwritten.",
                listOf("V41 held custom silicon as a watch item", "V41 treated China as a contained exposure"),
                affectedNodeIds = listOf("nvda-competition", "nvda-china", "nvda-valuation"),
                url = "https://research-app.example"),
        ),
        changes = listOf(
            BrainChange("nvda-c1", ChangeKind.STRENGTHENED, "nvda-ai", "Data Centre Demand",
                "Sequential acceleration and unchanged supply-constraint language raised the confidence weight on this node.", 3),
            BrainChange("nvda-c2", ChangeKind.WEAKENED, "nvda-china", "China Exposure",
                "Extended licence requirements reduced the addressable revenue the brain is willing to attribute to this region.", 20),
            BrainChange("nvda-c3", ChangeKind.NEW, "nvda-competition", "Custom Silicon Risk",
                "Moved from Watch to Material Risk after a customer described internal accelerator deployment at production scale.", 5),
            BrainChange("nvda-c4", ChangeKind.QUESTION_OPENED, "nvda-valuation", "2026 Capex Commitment",
                "The brain opened a question it cannot currently resolve: how much of next year's capex is contractually committed.", 48),
        ),
        versions = listOf(
            BrainVersion("nvda-v42", "V42", 0,
                "AI infrastructure demand remains the strongest driver of the NVIDIA thesis, while custom silicon and export controls remain the largest uncertainties.",
                "Demand strengthened, China weakened, custom silicon promoted to a material risk.",
                listOf("nvda-c1", "nvda-c2", "nvda-c3"), supporting = 8, contradicting = 3, openQuestions = 4),
            BrainVersion("nvda-v41", "V41", 15,
                "AI infrastructure demand drives the thesis. Custom silicon is monitored but not yet material, and China exposure appears contained.",
                "Custom silicon held as a watch item; China treated as contained.",
                listOf("nvda-c4"), supporting = 7, contradicting = 2, openQuestions = 3),
            BrainVersion("nvda-v40", "V40", 22,
                "AI infrastructure demand drives the thesis, with digestion risk as the primary open question.",
                "Digestion-phase scenario held open pending the next quarter of segment data.",
                emptyList(), supporting = 6, contradicting = 2, openQuestions = 3),
        ),
        learning = listOf(
            LearningEvent("nvda-l1", "NVDA read Q3 10-Q filing", "Parsed 112 pages · 24 key insights", 2, "nvda-10q"),
            LearningEvent("nvda-l2", "NVDA processed Q3 earnings call", "Identified 19 key takeaways", 3, "nvda-call"),
            LearningEvent("nvda-l3", "NVDA reviewed export control update", "3 nodes re-weighted", 20, "nvda-policy"),
        ),
    )

    // ------------------------------------------------------------------- AMD
    private fun amd(): StockBrain = StockBrain(
        ticker = "AMD",
        company = "Advanced Micro Devices",
        shortName = "AMD",
        sector = "Semiconductors",
        state = BrainState.WATCHING,
        thesis = "AMD's server CPU share gains are the most reliable part of the thesis. The " +
            "accelerator business is the swing factor: the hardware is competitive on specification, " +
            "but the brain has not yet seen enough deployment evidence to treat software parity as resolved.",
        thesisHeadline = "Server share gains are dependable; accelerator software parity is unresolved.",
        primaryDriver = "Server CPU share gains",
        biggestRisk = "Accelerator software ecosystem maturity",
        lastLearnedHoursAgo = 8,
        tintHex = "ED1C24",
        glyphKey = "chip",
        debateScore = 71,
        followers = 9_200,
        nodes = listOf(
            BrainNode("amd-server", "Server Share", Stance.SUPPORTING, Importance.HIGH, "server",
                "Unit share has increased for consecutive quarters and the brain treats this as the most durable component of the thesis.",
                3, 0, listOf("amd-call"),
                listOf("server", "cpu", "share", "epyc")),
            BrainNode("amd-accel", "Accelerators", Stance.QUESTION, Importance.HIGH, "stack",
                "Specifications are competitive. Deployment evidence at scale is still thin, so the brain holds this as an open question rather than a supporting factor.",
                1, 2, listOf("amd-call", "amd-metrics"),
                listOf("accelerator", "gpu", "mi300", "ai", "wrong", "risk")),
            BrainNode("amd-software", "Software Stack", Stance.CONTRADICTING, Importance.HIGH, "code",
                "Software maturity remains the clearest gap versus the incumbent, and it is the mechanism by which the accelerator question stays open.",
                0, 2, listOf("amd-metrics"),
                listOf("software", "rocm", "cuda", "ecosystem")),
            BrainNode("amd-client", "Client PC", Stance.NEUTRAL, Importance.LOW, "laptop",
                "Client demand is cyclical and currently neither supports nor contradicts the core thesis.",
                1, 1, listOf("amd-metrics"),
                listOf("client", "pc", "consumer")),
            BrainNode("amd-margin", "Margins", Stance.SUPPORTING, Importance.MEDIUM, "margin",
                "Mix shift toward data centre continues to lift blended margin.",
                2, 0, listOf("amd-call"),
                listOf("margin", "profitability")),
        ),
        evidence = listOf(
            EvidenceItem("amd-e1", Stance.SUPPORTING, "Server segment revenue outgrew the broader market again.",
                "Consecutive outperformance supports the share-gain node rather than a one-quarter effect.",
                "amd-call", "amd-server", 8, isNew = true),
            EvidenceItem("amd-e2", Stance.CONTRADICTING, "Accelerator revenue guidance was framed cautiously.",
                "Language emphasised ramp timing rather than committed volume, which keeps the accelerator question open.",
                "amd-call", "amd-accel", 8, isNew = true),
            EvidenceItem("amd-e3", Stance.CONTRADICTING, "Framework support still trails the incumbent stack.",
                "Third-party benchmarking showed slower time-to-production on common training workloads.",
                "amd-metrics", "amd-software", 50),
            EvidenceItem("amd-e4", Stance.SUPPORTING, "Blended gross margin improved with data centre mix.",
                "Margin improvement tracked mix rather than pricing, which the brain reads as more durable.",
                "amd-call", "amd-margin", 8),
            EvidenceItem("amd-e5", Stance.QUESTION, "Will accelerator deployments convert from evaluation to production?",
                "The brain has evaluation evidence but limited production evidence. This is the single largest unresolved input.",
                "amd-metrics", "amd-accel", 50),
        ),
        sources = listOf(
            SourceDocument("amd-call", "AMD earnings call transcript", "AMD Investor Relations", "transcript", 0,
                "Management commentary on server share, accelerator ramp timing and margin mix.",
                listOf("Server revenue outgrew market", "Accelerator guidance framed by ramp timing",
                    "Margin improvement driven by mix"),
                affectedNodeIds = listOf("amd-server", "amd-accel", "amd-margin"),
                url = "https://ir.amd.com"),
            SourceDocument("amd-metrics", "Accelerator benchmark set", "StockBrain metrics", "metric", 2,
                "Normalised third-party benchmarking of time-to-production across accelerator stacks.",
                listOf("Slower time-to-production on common training workloads", "Inference parity closer than training"),
                affectedNodeIds = listOf("amd-software", "amd-accel", "amd-client"),
                url = "https://research-app.example"),
        ),
        changes = listOf(
            BrainChange("amd-c1", ChangeKind.STRENGTHENED, "amd-server", "Server Share",
                "Another quarter of above-market server growth raised confidence in the share-gain node.", 8),
            BrainChange("amd-c2", ChangeKind.QUESTION_OPENED, "amd-accel", "Accelerator Conversion",
                "The brain opened a question on whether evaluations convert to production deployments.", 50),
        ),
        versions = listOf(
            BrainVersion("amd-v18", "V18", 0,
                "Server share gains anchor the thesis while accelerator software parity remains unresolved.",
                "Server node strengthened; accelerator conversion question opened.",
                listOf("amd-c1", "amd-c2"), supporting = 6, contradicting = 3, openQuestions = 2),
            BrainVersion("amd-v17", "V17", 21,
                "Server share gains anchor the thesis; accelerators are treated as optionality.",
                "Accelerators held as optionality rather than a scored factor.",
                emptyList(), supporting = 5, contradicting = 3, openQuestions = 1),
        ),
        learning = listOf(
            LearningEvent("amd-l1", "AMD earnings call transcript processed", "Identified 18 key takeaways", 8, "amd-call"),
            LearningEvent("amd-l2", "AMD reviewed accelerator benchmark set", "2 nodes re-weighted", 50, "amd-metrics"),
        ),
    )

    // ------------------------------------------------------------------ Meta
    private fun meta(): StockBrain = StockBrain(
        ticker = "META",
        company = "Meta Platforms",
        shortName = "Meta",
        sector = "Interactive Media",
        state = BrainState.STRENGTHENING,
        thesis = "Ad pricing recovery and ranking improvements are compounding: the same inventory " +
            "is monetising better without proportional cost. The unresolved question is how long " +
            "infrastructure spending can grow ahead of the revenue it is meant to unlock.",
        thesisHeadline = "Ad pricing is improving faster than cost; capex discipline is the open question.",
        primaryDriver = "Ad pricing and ranking improvements",
        biggestRisk = "Infrastructure spend outrunning monetisation",
        lastLearnedHoursAgo = 6,
        tintHex = "0866FF",
        glyphKey = "infinity",
        debateScore = 66,
        followers = 12_100,
        nodes = listOf(
            BrainNode("meta-pricing", "Ad Pricing", Stance.SUPPORTING, Importance.HIGH, "tag",
                "Price per impression improved while impression growth stayed positive, which is the cleanest form of monetisation evidence the brain tracks.",
                3, 0, listOf("meta-call"),
                listOf("ad", "pricing", "cpm", "monetisation", "strengthening")),
            BrainNode("meta-ranking", "Ranking Systems", Stance.SUPPORTING, Importance.HIGH, "stack",
                "Recommendation improvements are showing up in engagement before they show up in revenue, which the brain treats as a leading indicator.",
                2, 0, listOf("meta-call"),
                listOf("ranking", "recommendation", "ai", "engagement")),
            BrainNode("meta-capex", "Capex", Stance.CONTRADICTING, Importance.HIGH, "building",
                "Infrastructure spending is growing faster than the revenue attributable to it. The brain holds this as the main counterweight.",
                0, 3, listOf("meta-call", "meta-metrics"),
                listOf("capex", "spend", "cost", "infrastructure", "wrong", "risk")),
            BrainNode("meta-regulation", "Regulation", Stance.QUESTION, Importance.MEDIUM, "institution",
                "Regulatory outcomes remain binary and unforecastable from stored evidence.",
                0, 1, listOf("meta-metrics"),
                listOf("regulation", "antitrust", "privacy", "unresolved")),
            BrainNode("meta-reality", "Reality Labs", Stance.CONTRADICTING, Importance.LOW, "vision",
                "Losses continue at a scale the brain treats as a persistent drag rather than an emerging driver.",
                0, 2, listOf("meta-metrics"),
                listOf("reality labs", "metaverse", "vr", "losses")),
        ),
        evidence = listOf(
            EvidenceItem("meta-e1", Stance.SUPPORTING, "Average price per ad improved while impressions still grew.",
                "Both variables moving in the right direction at once is rare, and the brain weights it heavily.",
                "meta-call", "meta-pricing", 6, isNew = true),
            EvidenceItem("meta-e2", Stance.SUPPORTING, "Recommendation changes lifted time spent on video surfaces.",
                "Engagement gains preceded monetisation gains in the prior two cycles, so the brain treats this as leading.",
                "meta-call", "meta-ranking", 6),
            EvidenceItem("meta-e3", Stance.CONTRADICTING, "Capex guidance was raised again.",
                "The increase outpaced the revenue growth the brain can attribute to prior infrastructure investment.",
                "meta-call", "meta-capex", 6, isNew = true),
            EvidenceItem("meta-e4", Stance.CONTRADICTING, "Reality Labs operating loss remained near the prior run-rate.",
                "No inflection visible in the stored series.",
                "meta-metrics", "meta-reality", 60),
        ),
        sources = listOf(
            SourceDocument("meta-call", "Meta earnings call transcript", "Meta Investor Relations", "transcript", 0,
                "Commentary on ad pricing, ranking systems, and raised infrastructure guidance.",
                listOf("Price per ad improved", "Impressions still grew", "Capex guidance raised"),
                affectedNodeIds = listOf("meta-pricing", "meta-ranking", "meta-capex"),
                url = "https://investor.fb.com"),
            SourceDocument("meta-metrics", "Segment metrics history", "StockBrain metrics", "metric", 2,
                "Normalised series for segment margin, Reality Labs losses and regulatory exposure.",
                listOf("Reality Labs loss run-rate unchanged", "Regulatory exposure unchanged quarter on quarter"),
                affectedNodeIds = listOf("meta-reality", "meta-regulation", "meta-capex"),
                url = "https://research-app.example"),
        ),
        changes = listOf(
            BrainChange("meta-c1", ChangeKind.STRENGTHENED, "meta-pricing", "Ad Pricing",
                "Ad pricing evidence improved: price and impressions rose together.", 6),
            BrainChange("meta-c2", ChangeKind.WEAKENED, "meta-capex", "Capex Discipline",
                "Raised infrastructure guidance outpaced attributable revenue.", 6),
        ),
        versions = listOf(
            BrainVersion("meta-v29", "V29", 0,
                "Ad pricing recovery and ranking improvements compound, with infrastructure spend as the counterweight.",
                "Ad pricing strengthened; capex discipline weakened.",
                listOf("meta-c1", "meta-c2"), supporting = 5, contradicting = 6, openQuestions = 2),
            BrainVersion("meta-v28", "V28", 30,
                "Ad recovery is underway; infrastructure spend is monitored but not yet a counterweight.",
                "Capex treated as neutral.",
                emptyList(), supporting = 4, contradicting = 4, openQuestions = 2),
        ),
        learning = listOf(
            LearningEvent("meta-l1", "META processed earnings call", "Identified 21 key takeaways", 6, "meta-call"),
        ),
    )

    // ----------------------------------------------------------------- Tesla
    private fun tsla(): StockBrain = StockBrain(
        ticker = "TSLA",
        company = "Tesla, Inc.",
        shortName = "Tesla",
        sector = "Automobiles",
        state = BrainState.REVIEW_REQUIRED,
        thesis = "The vehicle business is growing more slowly than the brain's prior version assumed, " +
            "while autonomy and energy storage carry increasing weight in the thesis. Because the " +
            "weight has shifted toward the least-evidenced parts of the structure, the brain flags " +
            "the thesis for review rather than asserting a direction.",
        thesisHeadline = "Weight is shifting toward the least-evidenced parts of the thesis — review required.",
        primaryDriver = "Energy storage growth",
        biggestRisk = "Vehicle unit growth stalling before a lower-priced model ships",
        lastLearnedHoursAgo = 12,
        tintHex = "E31937",
        glyphKey = "car",
        debateScore = 98,
        followers = 22_800,
        nodes = listOf(
            BrainNode("tsla-units", "Unit Growth", Stance.CONTRADICTING, Importance.HIGH, "car",
                "Delivery growth has decelerated across consecutive periods. The brain no longer treats unit growth as a supporting factor.",
                0, 3, listOf("tsla-deliveries"),
                listOf("units", "deliveries", "growth", "volume", "weakened")),
            BrainNode("tsla-lowcost", "Lower-Priced Model", Stance.QUESTION, Importance.HIGH, "question",
                "Whether a lower-priced vehicle can restore unit growth is the single largest open question in this brain.",
                1, 1, listOf("tsla-call"),
                listOf("cheap", "affordable", "lower priced", "model", "unresolved", "question")),
            BrainNode("tsla-energy", "Energy Storage", Stance.SUPPORTING, Importance.HIGH, "battery",
                "Storage deployment has grown consistently and now carries meaningful weight in the thesis.",
                3, 0, listOf("tsla-call"),
                listOf("energy", "storage", "megapack", "battery")),
            BrainNode("tsla-autonomy", "Autonomy", Stance.QUESTION, Importance.HIGH, "wheel",
                "Autonomy claims cannot be verified from stored evidence. The brain scores this as an open question with high importance and low confidence.",
                1, 2, listOf("tsla-call", "tsla-metrics"),
                listOf("autonomy", "fsd", "robotaxi", "self driving", "wrong", "risk")),
            BrainNode("tsla-margin", "Auto Margin", Stance.CONTRADICTING, Importance.MEDIUM, "margin",
                "Pricing actions taken to protect volume have compressed automotive gross margin.",
                0, 2, listOf("tsla-deliveries", "tsla-metrics"),
                listOf("margin", "pricing", "discount")),
        ),
        evidence = listOf(
            EvidenceItem("tsla-e1", Stance.CONTRADICTING, "Delivery growth decelerated for a second consecutive period.",
                "The pattern is now long enough that the brain treats it as trend rather than timing.",
                "tsla-deliveries", "tsla-units", 12, isNew = true),
            EvidenceItem("tsla-e2", Stance.QUESTION, "Can a lower-priced vehicle restore unit growth?",
                "Timeline commentary has moved more than once, so the brain cannot assign a confident probability.",
                "tsla-call", "tsla-lowcost", 12, isNew = true),
            EvidenceItem("tsla-e3", Stance.SUPPORTING, "Energy storage deployments reached a new quarterly high.",
                "Growth here has been the most consistent series in this brain for four consecutive quarters.",
                "tsla-call", "tsla-energy", 12),
            EvidenceItem("tsla-e4", Stance.CONTRADICTING, "Automotive gross margin compressed again.",
                "Margin moved with pricing actions rather than cost, which the brain reads as demand-driven.",
                "tsla-metrics", "tsla-margin", 30),
            EvidenceItem("tsla-e5", Stance.CONTRADICTING, "Autonomy milestone language repeated a prior quarter's framing.",
                "Repetition without new verifiable metrics lowers the weight the brain places on the claim.",
                "tsla-call", "tsla-autonomy", 12),
        ),
        sources = listOf(
            SourceDocument("tsla-deliveries", "Quarterly delivery and production release", "Tesla Investor Relations", "event", 0,
                "Quarterly delivery and production counts by model category.",
                listOf("Delivery growth decelerated sequentially", "Production exceeded deliveries"),
                affectedNodeIds = listOf("tsla-units", "tsla-margin"), url = "https://ir.tesla.com"),
            SourceDocument("tsla-call", "Tesla earnings call transcript", "Tesla Investor Relations", "transcript", 0,
                "Commentary on the lower-priced vehicle timeline, energy storage growth and autonomy milestones.",
                listOf("Lower-priced vehicle timeline restated", "Storage deployments at a new high",
                    "Autonomy framing unchanged from prior quarter"),
                affectedNodeIds = listOf("tsla-lowcost", "tsla-energy", "tsla-autonomy"),
                url = "https://ir.tesla.com"),
            SourceDocument("tsla-metrics", "Margin and mix history", "StockBrain metrics", "metric", 1,
                "Normalised automotive margin series adjusted for regulatory credits and mix.",
                listOf("Automotive gross margin compressed", "Credit contribution unchanged"),
                affectedNodeIds = listOf("tsla-margin", "tsla-autonomy"),
                url = "https://research-app.example"),
        ),
        changes = listOf(
            BrainChange("tsla-c1", ChangeKind.QUESTION_OPENED, "tsla-lowcost", "Lower-Priced Vehicle",
                "The brain opened a question: can lower-priced vehicles restore unit growth?", 12),
            BrainChange("tsla-c2", ChangeKind.WEAKENED, "tsla-units", "Unit Growth",
                "A second consecutive deceleration moved unit growth from neutral to contradicting.", 12),
        ),
        versions = listOf(
            BrainVersion("tsla-v33", "V33", 0,
                "Weight has shifted toward autonomy and energy while vehicle growth decelerates. Thesis flagged for review.",
                "Unit growth weakened; lower-priced vehicle question opened.",
                listOf("tsla-c1", "tsla-c2"), supporting = 4, contradicting = 7, openQuestions = 3),
            BrainVersion("tsla-v32", "V32", 26,
                "Vehicle growth is slowing but remains the core driver, with energy as secondary support.",
                "Unit growth still treated as neutral.",
                emptyList(), supporting = 4, contradicting = 5, openQuestions = 2),
        ),
        learning = listOf(
            LearningEvent("tsla-l1", "TSLA read delivery release", "Parsed 4 pages · 8 key insights", 12, "tsla-deliveries"),
            LearningEvent("tsla-l2", "TSLA processed earnings call", "Identified 16 key takeaways", 12, "tsla-call"),
        ),
    )

    // ------------------------------------------------------------- Robinhood
    private fun hood(): StockBrain = StockBrain(
        ticker = "HOOD",
        company = "Robinhood Markets",
        shortName = "Robinhood",
        sector = "Capital Markets",
        state = BrainState.NEW_EVIDENCE,
        thesis = "Robinhood's revenue base has broadened beyond transaction activity: net deposits " +
            "and interest-bearing balances now carry a larger share of the thesis than trading volume " +
            "does. The open question is how much of that base survives a lower interest-rate environment.",
        thesisHeadline = "Deposit growth has broadened the revenue base beyond trading volume.",
        primaryDriver = "Net deposit growth",
        biggestRisk = "Interest-sensitive revenue compressing with rate cuts",
        lastLearnedHoursAgo = 5,
        tintHex = "5AE17C",
        glyphKey = "leaf",
        debateScore = 58,
        followers = 7_600,
        nodes = listOf(
            BrainNode("hood-deposits", "Net Deposits", Stance.SUPPORTING, Importance.HIGH, "deposit",
                "Deposit growth has been consistent enough for the brain to treat it as structural rather than promotional.",
                3, 0, listOf("hood-call"),
                listOf("deposit", "net deposits", "growth", "user growth", "strengthening")),
            BrainNode("hood-users", "User Growth", Stance.SUPPORTING, Importance.HIGH, "people",
                "Funded account growth reaccelerated, and the brain links it directly to the deposit node.",
                2, 0, listOf("hood-call"),
                listOf("users", "accounts", "growth", "funded")),
            BrainNode("hood-rates", "Rate Sensitivity", Stance.CONTRADICTING, Importance.HIGH, "percent",
                "A meaningful share of revenue is interest-bearing. The brain treats rate cuts as a direct compression mechanism.",
                0, 2, listOf("hood-metrics"),
                listOf("rates", "interest", "cuts", "wrong", "risk")),
            BrainNode("hood-crypto", "Crypto Volume", Stance.NEUTRAL, Importance.MEDIUM, "crypto",
                "Crypto revenue is high-variance and the brain deliberately assigns it low confidence in either direction.",
                1, 1, listOf("hood-metrics"),
                listOf("crypto", "bitcoin", "volume")),
            BrainNode("hood-regulatory", "Regulatory", Stance.QUESTION, Importance.MEDIUM, "institution",
                "Order-flow economics remain subject to rule changes the brain cannot forecast.",
                0, 1, listOf("hood-metrics"),
                listOf("regulation", "pfof", "rules", "unresolved")),
        ),
        evidence = listOf(
            EvidenceItem("hood-e1", Stance.SUPPORTING, "Net deposits reached a new quarterly high.",
                "Growth strengthened the user-growth node as well, since deposits per funded account also rose.",
                "hood-call", "hood-deposits", 5, isNew = true),
            EvidenceItem("hood-e2", Stance.SUPPORTING, "Funded account growth reaccelerated.",
                "Reacceleration after two slower quarters is what triggered the new-evidence state.",
                "hood-call", "hood-users", 5, isNew = true),
            EvidenceItem("hood-e3", Stance.CONTRADICTING, "Interest-bearing revenue share remains elevated.",
                "The brain models a direct compression path if policy rates fall.",
                "hood-metrics", "hood-rates", 40),
            EvidenceItem("hood-e4", Stance.QUESTION, "How much deposit balance is rate-motivated?",
                "The brain cannot separate rate-seeking balances from sticky primary-account balances.",
                "hood-metrics", "hood-rates", 40),
        ),
        sources = listOf(
            SourceDocument("hood-call", "Robinhood earnings call transcript", "Robinhood Investor Relations", "transcript", 0,
                "Commentary on net deposits, funded accounts and revenue mix.",
                listOf("Net deposits at a quarterly high", "Funded account growth reaccelerated", "Deposits per account rose"),
                affectedNodeIds = listOf("hood-deposits", "hood-users"),
                url = "https://investors.robinhood.com"),
            SourceDocument("hood-metrics", "Revenue mix history", "StockBrain metrics", "metric", 2,
                "Normalised split of transaction, interest and other revenue across quarters.",
                listOf("Interest revenue share elevated", "Crypto revenue variance remains high"),
                affectedNodeIds = listOf("hood-rates", "hood-crypto", "hood-regulatory"),
                url = "https://research-app.example"),
        ),
        changes = listOf(
            BrainChange("hood-c1", ChangeKind.STRENGTHENED, "hood-deposits", "Deposit Growth",
                "Deposit growth strengthened the user-growth node.", 5),
        ),
        versions = listOf(
            BrainVersion("hood-v21", "V21", 0,
                "The revenue base has broadened beyond transaction activity, with rate sensitivity as the counterweight.",
                "Deposit and user-growth nodes strengthened.",
                listOf("hood-c1"), supporting = 5, contradicting = 3, openQuestions = 2),
            BrainVersion("hood-v20", "V20", 33,
                "Transaction revenue still dominates the thesis with deposits as a secondary factor.",
                "Deposits treated as secondary.",
                emptyList(), supporting = 4, contradicting = 3, openQuestions = 2),
        ),
        learning = listOf(
            LearningEvent("hood-l1", "HOOD processed earnings call", "Identified 14 key takeaways", 5, "hood-call"),
        ),
    )

    // ----------------------------------------------------------- Compact set
    // The remaining equities are built from compact specs; see compact().

    private fun aapl(): StockBrain = compact(
        ticker = "AAPL", company = "Apple Inc.", shortName = "Apple", sector = "Consumer Electronics",
        state = BrainState.WATCHING, tint = "A6AAAE", symbol = "apple",
        debate = 47, followers = 16_300, hours = 18,
        thesis = "Services revenue continues to grow faster than hardware and now carries the margin " +
            "story. The open question is whether installed-base growth can continue without a hardware upgrade catalyst.",
        headline = "Services carries the margin story; hardware needs a catalyst.",
        drivers = "Services attach on the installed base", risks = "Hardware replacement cycle lengthening",
        nodes = listOf(
            NodeSpec("aapl-services", "Services", Stance.SUPPORTING, Importance.HIGH, "grid",
                "Services growth has outpaced hardware for consecutive periods and carries the margin narrative.",
                listOf("services", "margin", "subscriptions")),
            NodeSpec("aapl-iphone", "iPhone Cycle", Stance.QUESTION, Importance.HIGH, "iphone",
                "Replacement cycles have lengthened. The brain cannot yet tell whether this is structural or catalyst-dependent.",
                listOf("iphone", "hardware", "upgrade", "unresolved")),
            NodeSpec("aapl-china", "China Demand", Stance.CONTRADICTING, Importance.MEDIUM, "people",
                "Regional demand has been softer than the installed-base trend would imply.",
                listOf("china", "demand", "region", "risk")),
            NodeSpec("aapl-margin", "Gross Margin", Stance.SUPPORTING, Importance.MEDIUM, "margin",
                "Mix shift toward services continues to lift blended margin.",
                listOf("margin", "profitability")),
            NodeSpec("aapl-regulatory", "Regulatory", Stance.CONTRADICTING, Importance.MEDIUM, "institution",
                "Platform rule changes create a direct path to lower services take-rates.",
                listOf("regulation", "app store", "antitrust", "wrong")),
        ),
        evidence = listOf(
            EvidenceSpec(Stance.SUPPORTING, "Services revenue grew faster than total revenue again.",
                "Consecutive outperformance supports the services node rather than a one-quarter mix effect.",
                "aapl-services", 18, isNew = true),
            EvidenceSpec(Stance.QUESTION, "Is the longer replacement cycle structural?",
                "The brain has duration data but no causal evidence, so this stays an open question.",
                "aapl-iphone", 18, isNew = false),
            EvidenceSpec(Stance.CONTRADICTING, "Regional demand trailed the installed-base trend.",
                "The gap persisted across two reporting periods.",
                "aapl-china", 40, isNew = false),
            EvidenceSpec(Stance.CONTRADICTING, "Platform rule changes expanded to more jurisdictions.",
                "Each expansion creates a direct take-rate compression path.",
                "aapl-regulatory", 60, isNew = false),
        ),
        sources = listOf(
            SourceSpec("aapl-10q", "Apple quarterly filing", "SEC EDGAR", "filing", 0,
                "Quarterly report with segment revenue, margin and regional detail.",
                listOf("Services outgrew total revenue", "Regional demand trailed installed base")),
            SourceSpec("aapl-metrics", "Segment metrics history", "StockBrain metrics", "metric", 2,
                "Normalised series for services attach, replacement cycle duration and margin.",
                listOf("Replacement cycle duration lengthened", "Blended margin improved with mix")),
        ),
        changes = listOf(
            ChangeSpec(ChangeKind.STRENGTHENED, "aapl-services", "Services Attach",
                "Another period of services outgrowing hardware raised this node's weight.", 18),
        ),
        versions = listOf(
            VersionSpec("V26", 0, "Services carries the margin story while the hardware cycle question stays open.",
                "Services node strengthened.", 5, 4, 2),
            VersionSpec("V25", 28, "Hardware and services contribute roughly equally to the thesis.",
                "Services treated as equal-weight.", 4, 4, 2),
        ),
        learning = listOf(LearningSpec("AAPL read quarterly filing", "Parsed 64 pages · 17 key insights", 18, "aapl-10q")),
    )

    /**
     * Expanded by compact(). Evidence is matched to nodes by nodeId to get the counts: msft-cloud
     * gets 1 supporting and 0 contradicting, and msft-capex gets 0 and 1. msft-seats carries only
     * a QUESTION item and msft-gaming has no evidence, so both end up at 0/0. All four evidence
     * items take sourceId "msft-call" because it is the first SourceSpec, and they get ids
     * msft-ev0 to msft-ev3. Both sources, including msft-metrics, list msft-cloud, msft-ai and
     * msft-capex as affected nodes. msft-v31 receives the change ids msft-ch0 and msft-ch1, while
     * msft-v30 receives none.
     */
    private fun msft(): StockBrain = compact(
        ticker = "MSFT", company = "Microsoft Corporation", shortName = "Microsoft", sector = "Software",
        state = BrainState.STRENGTHENING, tint = "00A4EF", symbol = "grid",
        debate = 52, followers = 14_900, hours = 9,
        thesis = "Cloud growth reaccelerated with AI workloads attaching to existing enterprise " +
            "commitments. The counterweight is capital intensity: the infrastructure required to serve " +
            "those workloads is compressing free cash flow conversion.",
        headline = "AI workloads are attaching to enterprise cloud; capital intensity is the counterweight.",
        drivers = "AI attach on enterprise cloud commitments", risks = "Capital intensity compressing cash conversion",
        nodes = listOf(
            NodeSpec("msft-cloud", "Cloud Growth", Stance.SUPPORTING, Importance.HIGH, "cloud",
                "Growth reaccelerated against a larger base, which the brain treats as unusually strong evidence.",
                listOf("cloud", "azure", "growth", "strengthening")),
            NodeSpec("msft-ai", "AI Attach", Stance.SUPPORTING, Importance.HIGH, "sparkles",
                "AI services are attaching to existing commitments rather than replacing them.",
                listOf("ai", "copilot", "attach")),
            NodeSpec("msft-capex", "Capital Intensity", Stance.CONTRADICTING, Importance.HIGH, "building",
                "Infrastructure investment is compressing free cash flow conversion versus the historical range.",
                listOf("capex", "cash flow", "spend", "wrong", "risk")),
            NodeSpec("msft-seats", "Seat Expansion", Stance.QUESTION, Importance.MEDIUM, "people",
                "Seat-based expansion is harder to separate from price increases in stored evidence.",
                listOf("seats", "pricing", "unresolved")),
            NodeSpec("msft-gaming", "Gaming", Stance.NEUTRAL, Importance.LOW, "gaming",
                "Gaming contributes revenue but does not currently move the thesis.",
                listOf("gaming", "xbox")),
        ),
        evidence = listOf(
            EvidenceSpec(Stance.SUPPORTING, "Cloud growth reaccelerated against a larger base.",
                "Reacceleration on a larger base is rarer than first-derivative growth and is weighted accordingly.",
                "msft-cloud", 9, isNew = true),
            EvidenceSpec(Stance.SUPPORTING, "AI services attached to existing enterprise commitments.",
                "Attach rather than substitution supports revenue durability.",
                "msft-ai", 9, isNew = true),
            EvidenceSpec(Stance.CONTRADICTING, "Free cash flow conversion fell below the historical range.",
                "The decline tracked infrastructure spending rather than working capital.",
                "msft-capex", 9, isNew = false),
            EvidenceSpec(Stance.QUESTION, "How much growth is seat expansion versus price?",
                "Stored evidence cannot separate the two cleanly.",
                "msft-seats", 48, isNew = false),
        ),
        sources = listOf(
            SourceSpec("msft-call", "Microsoft earnings call transcript", "Microsoft Investor Relations", "transcript", 0,
                "Commentary on cloud growth, AI attach and infrastructure investment.",
                listOf("Cloud growth reaccelerated", "AI attaching to existing commitments", "Infrastructure spend raised")),
            SourceSpec("msft-metrics", "Cash flow and segment history", "StockBrain metrics", "metric", 1,
                "Normalised free cash flow conversion and segment growth series.",
                listOf("Cash conversion below historical range")),
        ),
        changes = listOf(
            ChangeSpec(ChangeKind.STRENGTHENED, "msft-cloud", "Cloud Growth",
                "Reacceleration against a larger base raised the confidence weight.", 9),
            ChangeSpec(ChangeKind.WEAKENED, "msft-capex", "Cash Conversion",
                "Infrastructure spending pushed conversion below the historical range.", 9),
        ),
        versions = listOf(
            VersionSpec("V31", 0, "AI workloads attach to enterprise cloud commitments; capital intensity is the counterweight.",
                "Cloud strengthened; cash conversion weakened.", 6, 3, 2),
            VersionSpec("V30", 24, "Cloud growth is stable with AI as early optionality.",
                "AI treated as optionality.", 5, 2, 2),
        ),
        learning = listOf(LearningSpec("MSFT processed earnings call", "Identified 20 key takeaways", 9, "msft-call")),
    )

    /**
     * The ticker "GOOGL" lowercases to "googl", which matches the hand-written node id prefix, so
     * generated ids such as googl-ev0 and googl-v24 sit alongside googl-search. Because googl-call
     * is listed first, all four evidence items are attributed to it, and googl-legal is never an
     * evidence sourceId. The node counts come out as 1/0 for googl-search and googl-cloud, 0/1 for
     * googl-regulatory, and 0/0 for googl-ai (QUESTION only) and googl-margin (no evidence). The
     * single change becomes googl-ch0, which is attached to V24 only.
     */
    private fun googl(): StockBrain = compact(
        ticker = "GOOGL", company = "Alphabet Inc.", shortName = "Alphabet", sector = "Interactive Media",
        state = BrainState.NEW_EVIDENCE, tint = "4285F4", symbol = "search",
        debate = 74, followers = 13_400, hours = 7,
        thesis = "Search revenue has proved more resilient than the substitution thesis predicted, " +
            "while cloud has become a genuine second driver. The unresolved risk is whether AI answers " +
            "structurally reduce monetisable query volume over a longer horizon.",
        headline = "Search resilience beat the substitution case; long-horizon query risk is unresolved.",
        drivers = "Search monetisation resilience", risks = "AI answers reducing monetisable query volume",
        nodes = listOf(
            NodeSpec("googl-search", "Search Revenue", Stance.SUPPORTING, Importance.HIGH, "search",
                "Revenue has outperformed the substitution scenario the brain held in the prior version.",
                listOf("search", "ads", "revenue", "strengthening")),
            NodeSpec("googl-cloud", "Cloud", Stance.SUPPORTING, Importance.HIGH, "cloud",
                "Cloud has moved from optionality to a scored second driver.",
                listOf("cloud", "gcp", "growth")),
            NodeSpec("googl-ai", "AI Substitution", Stance.QUESTION, Importance.HIGH, "sparkles",
                "The brain cannot resolve whether AI answers reduce monetisable query volume over multi-year horizons.",
                listOf("ai", "substitution", "chat", "wrong", "risk", "unresolved")),
            NodeSpec("googl-regulatory", "Regulatory", Stance.CONTRADICTING, Importance.HIGH, "institution",
                "Distribution remedies create a direct path to lower default traffic.",
                listOf("regulation", "antitrust", "remedies")),
            NodeSpec("googl-margin", "Margins", Stance.SUPPORTING, Importance.MEDIUM, "margin",
                "Cost discipline has held while revenue grew.",
                listOf("margin", "cost", "efficiency")),
        ),
        evidence = listOf(
            EvidenceSpec(Stance.SUPPORTING, "Search revenue grew despite AI answer rollouts.",
                "This directly contradicts the substitution scenario the prior version weighted.",
                "googl-search", 7, isNew = true),
            EvidenceSpec(Stance.SUPPORTING, "Cloud backlog reached a new high.",
                "Backlog is the strongest forward evidence the brain stores for this node.",
                "googl-cloud", 7, isNew = true),
            EvidenceSpec(Stance.CONTRADICTING, "Distribution remedy scope expanded.",
                "Remedies create a direct path to lower default query volume.",
                "googl-regulatory", 36, isNew = false),
            EvidenceSpec(Stance.QUESTION, "Do AI answers reduce monetisable query volume over five years?",
                "No stored evidence covers that horizon.",
                "googl-ai", 36, isNew = false),
        ),
        sources = listOf(
            SourceSpec("googl-call", "Alphabet earnings call transcript", "Alphabet Investor Relations", "transcript", 0,
                "Commentary on search monetisation, cloud backlog and cost discipline.",
                listOf("Search revenue grew alongside AI rollouts", "Cloud backlog at a new high")),
            SourceSpec("googl-legal", "Distribution remedy filing", "Court filing", "filing", 1,
                "Filing describing the scope of proposed distribution remedies.",
                listOf("Remedy scope expanded", "No implementation date fixed")),
        ),
        changes = listOf(
            ChangeSpec(ChangeKind.STRENGTHENED, "googl-search", "Search Resilience",
                "Search revenue grew alongside AI answer rollouts, contradicting the substitution case.", 7),
        ),
        versions = listOf(
            VersionSpec("V24", 0, "Search resilience beat the substitution case while cloud became a second driver.",
                "Search node strengthened.", 6, 4, 2),
            VersionSpec("V23", 29, "Search substitution is treated as a material medium-term risk.",
                "Substitution weighted more heavily.", 4, 5, 2),
        ),
        learning = listOf(LearningSpec("GOOGL processed earnings call", "Identified 22 key takeaways", 7, "googl-call")),
    )

    /**
     * Two nodes end with zero counts: amzn-aws because its only evidence is a QUESTION, and
     * amzn-labor because no EvidenceSpec names it. amzn-retail and amzn-ads get 1 supporting each,
     * and amzn-capex gets 1 contradicting. Evidence isNew flags are copied as written, so the
     * QUESTION item amzn-ev2 is marked new alongside amzn-ev0. The version label "V18" becomes id
     * amzn-v18. The AMD record has a hand-written "amd-v18", but the prefixes differ, so the two
     * ids do not collide.
     */
    private fun amzn(): StockBrain = compact(
        ticker = "AMZN", company = "Amazon.com, Inc.", shortName = "Amazon", sector = "Broadline Retail",
        state = BrainState.WATCHING, tint = "FF9900", symbol = "box",
        debate = 55, followers = 15_100, hours = 14,
        thesis = "Retail margin improvement from regionalised fulfilment is the most reliable part " +
            "of the thesis, and advertising continues to compound. Cloud growth is the swing factor " +
            "and is currently tracking in line rather than ahead.",
        headline = "Retail margin and advertising compound; cloud growth is the swing factor.",
        drivers = "Retail margin from regionalised fulfilment", risks = "Cloud growth failing to reaccelerate",
        nodes = listOf(
            NodeSpec("amzn-retail", "Retail Margin", Stance.SUPPORTING, Importance.HIGH, "truck",
                "Regionalised fulfilment continues to lower cost to serve, and the improvement has persisted across periods.",
                listOf("retail", "margin", "fulfilment", "cost")),
            NodeSpec("amzn-aws", "AWS Growth", Stance.QUESTION, Importance.HIGH, "cloud",
                "Growth is tracking in line with the prior period rather than reaccelerating. The brain holds this open.",
                listOf("aws", "cloud", "growth", "unresolved", "wrong")),
            NodeSpec("amzn-ads", "Advertising", Stance.SUPPORTING, Importance.HIGH, "megaphone",
                "Advertising continues to compound faster than retail, improving blended margin.",
                listOf("ads", "advertising", "margin")),
            NodeSpec("amzn-capex", "Capital Intensity", Stance.CONTRADICTING, Importance.MEDIUM, "building",
                "Infrastructure spending is rising ahead of attributable cloud revenue.",
                listOf("capex", "spend", "risk")),
            NodeSpec("amzn-labor", "Cost to Serve", Stance.NEUTRAL, Importance.LOW, "walk",
                "Labour and logistics costs are stable and currently neutral to the thesis.",
                listOf("labour", "logistics", "cost")),
        ),
        evidence = listOf(
            EvidenceSpec(Stance.SUPPORTING, "Cost to serve per unit fell again.",
                "The improvement has persisted long enough to be treated as structural.",
                "amzn-retail", 14, isNew = true),
            EvidenceSpec(Stance.SUPPORTING, "Advertising revenue outgrew retail revenue.",
                "Mix shift toward advertising lifts blended margin mechanically.",
                "amzn-ads", 14, isNew = false),
            EvidenceSpec(Stance.QUESTION, "Will cloud growth reaccelerate or hold flat?",
                "Stored evidence shows in-line growth without a reacceleration signal.",
                "amzn-aws", 14, isNew = true),
            EvidenceSpec(Stance.CONTRADICTING, "Infrastructure spending rose ahead of attributable cloud revenue.",
                "The gap widened versus the prior period.",
                "amzn-capex", 40, isNew = false),
        ),
        sources = listOf(
            SourceSpec("amzn-call", "Amazon earnings call transcript", "Amazon Investor Relations", "transcript", 0,
                "Commentary on cost to serve, advertising growth and cloud trajectory.",
                listOf("Cost to serve per unit fell", "Advertising outgrew retail", "Cloud growth in line")),
            SourceSpec("amzn-metrics", "Segment margin history", "StockBrain metrics", "metric", 2,
                "Normalised segment margin and capex intensity series.",
                listOf("Capex intensity rose", "Blended margin improved")),
        ),
        changes = listOf(
            ChangeSpec(ChangeKind.STRENGTHENED, "amzn-retail", "Retail Margin",
                "Another period of falling cost to serve raised the weight on this node.", 14),
        ),
        versions = listOf(
            VersionSpec("V19", 0, "Retail margin and advertising compound; cloud growth is the swing factor.",
                "Retail margin node strengthened.", 5, 3, 2),
            VersionSpec("V18", 27, "Cloud growth is the primary driver with retail margin as support.",
                "Cloud weighted as primary driver.", 5, 2, 1),
        ),
        learning = listOf(LearningSpec("AMZN processed earnings call", "Identified 19 key takeaways", 14, "amzn-call")),
    )

    /**
     * Since affectedNodeIds take the first three nodes, both sources list pltr-commercial,
     * pltr-valuation and pltr-government. pltr-expansion is the fourth NodeSpec, so it is left out
     * even though both sources' facts mention expansion. Moving it up the list would change that.
     * Counts: pltr-commercial and pltr-expansion get 1/0, pltr-valuation gets 0/1, and
     * pltr-government and pltr-duration get 0/0. Both changes, pltr-ch0 and pltr-ch1, attach to
     * V15 because it is the first VersionSpec.
     */
    private fun pltr(): StockBrain = compact(
        ticker = "PLTR", company = "Palantir Technologies", shortName = "Palantir", sector = "Software",
        state = BrainState.REVIEW_REQUIRED, tint = "9BA3AE", symbol = "cube",
        debate = 96, followers = 11_700, hours = 16,
        thesis = "Commercial customer growth has accelerated and net expansion is strong, but the " +
            "valuation embeds a growth duration the stored evidence cannot yet justify. The brain " +
            "flags this for review rather than asserting a direction.",
        headline = "Growth is real; the valuation embeds a duration the evidence cannot justify yet.",
        drivers = "Commercial customer acquisition", risks = "Valuation embedding unproven growth duration",
        nodes = listOf(
            NodeSpec("pltr-commercial", "Commercial Growth", Stance.SUPPORTING, Importance.HIGH, "building",
                "US commercial customer count has grown faster than the brain's prior expectation for consecutive periods.",
                listOf("commercial", "growth", "customers", "strengthening")),
            NodeSpec("pltr-valuation", "Valuation", Stance.CONTRADICTING, Importance.HIGH, "valuation",
                "The multiple requires sustained high growth for longer than any stored evidence covers.",
                listOf("valuation", "multiple", "expensive", "wrong", "risk")),
            NodeSpec("pltr-government", "Government Revenue", Stance.NEUTRAL, Importance.MEDIUM, "institution",
                "Government revenue is stable but lumpy; the brain does not score it in either direction.",
                listOf("government", "defence", "contracts")),
            NodeSpec("pltr-expansion", "Net Expansion", Stance.SUPPORTING, Importance.HIGH, "expansion",
                "Existing customers are expanding spend at a rate that supports the growth node.",
                listOf("expansion", "net retention", "spend")),
            NodeSpec("pltr-duration", "Growth Duration", Stance.QUESTION, Importance.HIGH, "clock",
                "How long the current growth rate persists is the single largest unresolved input.",
                listOf("duration", "how long", "unresolved", "question")),
        ),
        evidence = listOf(
            EvidenceSpec(Stance.SUPPORTING, "US commercial customer count grew faster than the prior period.",
                "Acceleration rather than steady growth is what raised this node's weight.",
                "pltr-commercial", 16, isNew = true),
            EvidenceSpec(Stance.SUPPORTING, "Net dollar expansion improved.",
                "Expansion strengthens the durability of the growth node.",
                "pltr-expansion", 16, isNew = true),
            EvidenceSpec(Stance.CONTRADICTING, "The implied multiple requires growth beyond the evidenced horizon.",
                "The brain treats this as a genuine contradiction rather than a stylistic objection.",
                "pltr-valuation", 50, isNew = false),
            EvidenceSpec(Stance.QUESTION, "How long can the current growth rate persist?",
                "No stored evidence covers a horizon long enough to answer this.",
                "pltr-duration", 50, isNew = false),
        ),
        sources = listOf(
            SourceSpec("pltr-call", "Palantir earnings call transcript", "Palantir Investor Relations", "transcript", 0,
                "Commentary on commercial customer acquisition, net expansion and government revenue timing.",
                listOf("Commercial customer count accelerated", "Net dollar expansion improved")),
            SourceSpec("pltr-metrics", "Valuation and growth history", "StockBrain metrics", "metric", 2,
                "Normalised growth, expansion and implied-multiple series.",
                listOf("Implied multiple above evidenced horizon", "Expansion trend improving")),
        ),
        changes = listOf(
            ChangeSpec(ChangeKind.STRENGTHENED, "pltr-commercial", "Commercial Growth",
                "Customer acquisition accelerated for a second period.", 16),
            ChangeSpec(ChangeKind.QUESTION_OPENED, "pltr-duration", "Growth Duration",
                "The brain opened a question on how long the current growth rate can persist.", 50),
        ),
        versions = listOf(
            VersionSpec("V15", 0, "Growth is real but the valuation embeds an unproven duration. Thesis flagged for review.",
                "Commercial growth strengthened; duration question opened.", 5, 4, 3),
            VersionSpec("V14", 31, "Commercial growth supports the thesis; valuation is monitored.",
                "Valuation treated as a watch item.", 4, 3, 2),
        ),
        learning = listOf(LearningSpec("PLTR processed earnings call", "Identified 15 key takeaways", 16, "pltr-call")),
    )

    // ----------------------------------------------------- Compact construction
    private data class NodeSpec(
        val id: String, val title: String, val stance: Stance, val importance: Importance,
        val iconKey: String, val brainView: String, val keywords: List<String>
    )

    /**
     * Carries no id and no source. compact() builds the id from the item's position and sets the
     * sourceId to the first SourceSpec's id. nodeId should equal a NodeSpec id in the same call.
     * If it does not, the item still appears in the evidence list but is counted towards no node.
     * isNew has no default, so each spec has to state it.
     */
    private data class EvidenceSpec(
        val stance: Stance, val summary: String, val detail: String,
        val nodeId: String, val hoursAgo: Int, val isNew: Boolean
    )

    /**
     * Leaves out affectedNodeIds and url. compact() fills in both, giving each source the first
     * three nodes and one fixed url. The id is kept exactly as written here. It matters in two
     * places: the first SourceSpec becomes the sourceId of all evidence in the call, and every
     * node's sourceIds lists each of these ids in order.
     */
    private data class SourceSpec(
        val id: String, val title: String, val publisher: String, val kind: String,
        val daysAgo: Int, val summary: String, val facts: List<String>
    )

    /**
     * Has no id field. compact() assigns "<ticker>-ch<index>" by list position, and the first
     * version picks up all of those ids. Reordering ChangeSpecs therefore renames them, but it
     * does not change which version they belong to. nodeId and nodeTitle are copied through
     * without being checked against the NodeSpecs, so the title can differ from the node's own
     * title, as with "Cash Conversion" for msft-capex.
     */
    private data class ChangeSpec(
        val kind: ChangeKind, val nodeId: String, val nodeTitle: String, val detail: String, val hoursAgo: Int
    )

    /**
     * The last three fields are positional. In VersionSpec("V26", 0, ..., 5, 4, 2) they mean
     * supporting 5, contradicting 4 and openQuestions 2. These values are stored as given and are
     * never recomputed from the evidence list. The label, lowercased and prefixed, becomes the id.
     * List position matters because only the first entry receives change ids.
     */
    private data class VersionSpec(
        val label: String, val daysAgo: Int, val thesis: String, val summary: String,
        val supporting: Int, val contradicting: Int, val openQuestions: Int
    )

    /**
     * Turns into a LearningEvent with id "<ticker>-le<index>". sourceId is passed through
     * unchanged. Every shown spec points it at the first source, but compact() does not check that
     * the id exists among the SourceSpecs.
     */
    private data class LearningSpec(val title: String, val detail: String, val hoursAgo: Int, val sourceId: String)

    // Evidence is attributed to the first source, every node links to all sources,
    // and each source is linked to the first three nodes. Ids use the lowercased ticker.
    @Suppress("LongParameterList")
    private fun compact(
        ticker: String,
        company: String,
        shortName: String,
        sector: String,
        state: BrainState,
        tint: String,
        symbol: String,
        debate: Int,
        followers: Int,
        hours: Int,
        thesis: String,
        headline: String,
        drivers: String,
        risks: String,
        nodes: List<NodeSpec>,
        evidence: List<EvidenceSpec>,
        sources: List<SourceSpec>,
        changes: List<ChangeSpec>,
        versions: List<VersionSpec>,
        learning: List<LearningSpec>
    ): StockBrain {
        // firstOrNull() together with orEmpty() means an empty sources list does not throw.
        // Instead, each evidence item gets an empty sourceId rather than null. With sources
        // present, the first SourceSpec wins, for example "aapl-10q" for aapl().
        val primarySourceId = sources.firstOrNull()?.id.orEmpty()
        // Kotlin's lowercase() is locale-invariant, so "GOOGL" always becomes "googl" whatever the
        // device locale. The prefix is used only for generated evidence, change, version and
        // learning ids. Node and source ids come straight from the specs.
        val idPrefix = ticker.lowercase()
        // Each node scans the whole evidence list twice, once per stance, so the counts always
        // agree with the EvidenceSpecs in the same call. QUESTION and NEUTRAL items add to neither
        // count. For aapl(), aapl-services gets supportingCount 1 and contradictingCount 0,
        // aapl-china and aapl-regulatory each get 0/1, and aapl-iphone and aapl-margin get 0/0.
        // sourceIds is the full source id list in declaration order, here aapl-10q then
        // aapl-metrics, whichever source actually mentions the node.
        val brainNodes = nodes.map { node ->
            BrainNode(
                id = node.id,
                title = node.title,
                stance = node.stance,
                importance = node.importance,
                iconKey = node.iconKey,
                brainView = node.brainView,
                supportingCount = evidence.count { it.nodeId == node.id && it.stance == Stance.SUPPORTING },
                contradictingCount = evidence.count { it.nodeId == node.id && it.stance == Stance.CONTRADICTING },
                sourceIds = sources.map { it.id },
                keywords = node.keywords
            )
        }
        // Ids come from list position, so aapl() yields aapl-ev0 to aapl-ev3. Inserting or
        // reordering an EvidenceSpec renumbers every later item, and anything holding an old id
        // would then point at a different item. Evidence does not depend on brainNodes, so this
        // step could run before or after node construction.
        val brainEvidence = evidence.mapIndexed { index, spec ->
            EvidenceItem(
                id = "$idPrefix-ev$index",
                stance = spec.stance,
                summary = spec.summary,
                detail = spec.detail,
                sourceId = primarySourceId,
                nodeId = spec.nodeId,
                hoursAgo = spec.hoursAgo,
                isNew = spec.isNew
            )
        }
        // Every source gets the same affectedNodeIds: the ids of the first three nodes in declaration
        // order, whatever its facts cover. take(3) returns all nodes when there are fewer than
        // three, and an empty list when there are none. Reordering the NodeSpecs therefore changes
        // which nodes every source claims; for AMZN the list is amzn-retail, amzn-aws, amzn-ads.
        // Each source also gets the same fixed url, whatever its publisher. This step reads
        // brainNodes, so it must run after the nodes are built.
        val brainSources = sources.map { spec ->
            SourceDocument(
                id = spec.id,
                title = spec.title,
                publisher = spec.publisher,
                kind = spec.kind,
                daysAgo = spec.daysAgo,
                summary = spec.summary,
                facts = spec.facts,
                affectedNodeIds = brainNodes.take(3).map { it.id },
                url = "https://research-app.example"
            )
        }
        // Must run before the versions step, because the first version reads these ids. The
        // numbering is positional as well: pltr() produces pltr-ch0 for the commercial change and
        // pltr-ch1 for the duration question.
        val brainChanges = changes.mapIndexed { index, spec ->
            BrainChange(
                id = "$idPrefix-ch$index",
                kind = spec.kind,
                nodeId = spec.nodeId,
                nodeTitle = spec.nodeTitle,
                detail = spec.detail,
                hoursAgo = spec.hoursAgo
            )
        }
        // The id comes from the label, not the index: "V26" in aapl() becomes aapl-v26. Two specs
        // with the same label would produce the same id, and nothing here checks for that. Only
        // index 0 receives change ids, and it receives all of them, so the first VersionSpec acts
        // as the current version. In every shown call that spec has daysAgo 0. Later versions get
        // an empty list.
        val brainVersions = versions.mapIndexed { index, spec ->
            BrainVersion(
                id = "$idPrefix-${spec.label.lowercase()}",
                label = spec.label,
                daysAgo = spec.daysAgo,
                thesis = spec.thesis,
                summary = spec.summary,
                changeIds = if (index == 0) brainChanges.map { it.id } else emptyList(),
                supporting = spec.supporting,
                contradicting = spec.contradicting,
                openQuestions = spec.openQuestions
            )
        }
        // Produces ids such as msft-le0. The spec's sourceId is copied without being checked
        // against brainSources. An unknown source id would still build, and whatever reads
        // LearningEvent.sourceId would have to cope with the missing match.
        val brainLearning = learning.mapIndexed { index, spec ->
            LearningEvent(
                id = "$idPrefix-le$index",
                title = spec.title,
                detail = spec.detail,
                hoursAgo = spec.hoursAgo,
                sourceId = spec.sourceId
            )
        }
        // The named arguments map the compact parameter names onto StockBrain fields: headline
        // becomes thesisHeadline, drivers becomes primaryDriver, risks becomes biggestRisk, hours
        // becomes lastLearnedHoursAgo, tint becomes tintHex, symbol becomes glyphKey, and debate
        // becomes debateScore. Because they are named, their order does not matter. The derived
        // lists are passed as built, so their order follows the spec lists.
        return StockBrain(
            ticker = ticker,
            company = company,
            shortName = shortName,
            sector = sector,
            state = state,
            thesis = thesis,
            thesisHeadline = headline,
            primaryDriver = drivers,
            biggestRisk = risks,
            lastLearnedHoursAgo = hours,
            tintHex = tint,
            glyphKey = symbol,
            debateScore = debate,
            followers = followers,
            nodes = brainNodes,
            evidence = brainEvidence,
            sources = brainSources,
            changes = brainChanges,
            versions = brainVersions,
            learning = brainLearning
        )
    }
}
